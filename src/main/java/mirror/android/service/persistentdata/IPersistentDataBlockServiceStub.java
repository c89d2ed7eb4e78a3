package mirror.android.service.persistentdata;

import android.os.IInterface;
import mirror.RefClass;
import mirror.RefStaticMethod;

/** Mirror of android.service.persistentdata.IPersistentDataBlockService.Stub. */
public class IPersistentDataBlockServiceStub {
    public static Class<?> Class = RefClass.load(IPersistentDataBlockServiceStub.class, "android.service.persistentdata.IPersistentDataBlockService$Stub");
    public static RefStaticMethod<IInterface> asInterface;
}
