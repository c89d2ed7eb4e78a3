package mirror.android.os;

import android.os.Parcel;
import mirror.RefClass;
import mirror.RefObject;

/** Mirror of android.os.Bundle. */
public class Bundle {
    public static Class<?> Class = RefClass.load(Bundle.class, "android.os.Bundle");
    public static RefObject<Parcel> mParcelledData;
}
