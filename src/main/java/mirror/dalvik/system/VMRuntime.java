package mirror.dalvik.system;

import mirror.RefClass;
import mirror.RefMethod;
import mirror.RefStaticMethod;

/** Mirror of dalvik.system.VMRuntime. */
public class VMRuntime {
    public static Class<?> Class = RefClass.load(VMRuntime.class, "dalvik.system.VMRuntime");
    public static RefStaticMethod<Object> getRuntime;
    public static RefMethod<Object> setTargetSdkVersion;
}
