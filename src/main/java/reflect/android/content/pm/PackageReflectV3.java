package reflect.android.content.pm;

import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;
import mirror.RefClass;
import mirror.RefConstructor;
import mirror.RefMethod;
import mirror.RefStaticMethod;

/** Mirror of android.content.pm.PackageParser. */
public class PackageReflectV3 {
    public static Class<?> Class = RefClass.load(PackageReflectV3.class, "android.content.pm.PackageParser");
    public static RefMethod<Object> collectCertificates;
    public static RefConstructor<Object> ctor;
    public static RefStaticMethod<ActivityInfo> generateActivityInfo;
    public static RefStaticMethod<ApplicationInfo> generateApplicationInfo;
    public static RefStaticMethod<PackageInfo> generatePackageInfo;
    public static RefStaticMethod<ProviderInfo> generateProviderInfo;
    public static RefStaticMethod<ServiceInfo> generateServiceInfo;
    public static RefMethod<Object> parsePackage;
}
