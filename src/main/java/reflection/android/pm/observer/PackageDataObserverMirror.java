package reflection.android.pm.observer;

import mirror.RefClass;
import mirror.RefMethod;

/** Mirror of android.content.pm.IPackageDataObserver. */
public class PackageDataObserverMirror {
    public static Class<?> Class = RefClass.load(PackageDataObserverMirror.class, "android.content.pm.IPackageDataObserver");
    public static RefMethod<Object> onRemoveCompleted;
}
