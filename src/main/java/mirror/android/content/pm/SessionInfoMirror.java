package mirror.android.content.pm;

import android.content.pm.PackageInstaller;
import android.graphics.Bitmap;
import mirror.RefClass;
import mirror.RefConstructor;
import mirror.RefObject;

/** Mirror of android.content.pm.PackageInstaller.SessionInfo. */
public class SessionInfoMirror {
    public static Class<?> Class = RefClass.load(SessionInfoMirror.class, "android.content.pm.PackageInstaller$SessionInfo");
    public static RefObject<Boolean> active;
    public static RefObject<Bitmap> appIcon;
    public static RefObject<CharSequence> appLabel;
    public static RefObject<String> appPackageName;
    public static RefConstructor<PackageInstaller.SessionInfo> ctor;
    public static RefObject<String> installerPackageName;
    public static RefObject<Integer> mode;
    public static RefObject<Float> progress;
    public static RefObject<String> resolvedBaseCodePath;
    public static RefObject<Boolean> sealed;
    public static RefObject<Integer> sessionId;
    public static RefObject<Long> sizeBytes;
}
