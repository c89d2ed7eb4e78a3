package mirror.android.os;

import android.os.IBinder;
import java.util.Map;
import mirror.RefClass;
import mirror.RefStaticMethod;
import mirror.RefStaticObject;

/** Mirror of android.os.ServiceManager. */
public class ServiceManager {
    public static Class<?> Class = RefClass.load(ServiceManager.class, "android.os.ServiceManager");
    public static RefStaticMethod<IBinder> checkService;
    public static RefStaticObject<Map<String, IBinder>> sCache;
}
