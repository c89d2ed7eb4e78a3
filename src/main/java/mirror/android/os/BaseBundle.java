package mirror.android.os;

import android.os.Parcel;
import mirror.RefClass;
import mirror.RefObject;

/** Mirror of android.os.BaseBundle. */
public class BaseBundle {
    public static Class<?> Class = RefClass.load(BaseBundle.class, "android.os.BaseBundle");
    public static RefObject<Parcel> mParcelledData;
}
