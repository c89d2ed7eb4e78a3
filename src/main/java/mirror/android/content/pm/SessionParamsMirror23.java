package mirror.android.content.pm;

import android.graphics.Bitmap;
import android.net.Uri;
import mirror.RefClass;
import mirror.RefObject;

/** Mirror of android.content.pm.PackageInstaller.SessionParams. */
public class SessionParamsMirror23 {
    public static Class<?> Class = RefClass.load(SessionParamsMirror23.class, "android.content.pm.PackageInstaller$SessionParams");
    public static RefObject<String> abiOverride;
    public static RefObject<Bitmap> appIcon;
    public static RefObject<Long> appIconLastModified;
    public static RefObject<String> appLabel;
    public static RefObject<String> appPackageName;
    public static RefObject<String[]> grantedRuntimePermissions;
    public static RefObject<Integer> installFlags;
    public static RefObject<Integer> installLocation;
    public static RefObject<Integer> mode;
    public static RefObject<Uri> originatingUri;
    public static RefObject<Uri> referrerUri;
    public static RefObject<Long> sizeBytes;
    public static RefObject<String> volumeUuid;
}
