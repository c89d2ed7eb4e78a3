package com.zenralix.doubleagent.client;

import android.os.Build;

/** The instruction set this device runs, which picks the container's native library and odex folders. */
public final class AbiInfo {
    public static boolean isAvailable() {
        return getCpuAbi() != null;
    }

    public static String getCpuAbi() {
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : Build.CPU_ABI;
    }

    public static boolean isArm() {
        return isAvailable() && getCpuAbi().startsWith("arm") && !is64Bit();
    }

    public static boolean is64Bit() {
        return isAvailable() && getCpuAbi().contains("64");
    }
}
