package com.solnetia.renkol.internal;

import android.os.Build;

import java.io.File;

/*
    Tells whether the device is rooted
*/
public class RootUtil {
    // Android's system binary folders, where a rooted device keeps its su binary.
    private static final String[] SU_FOLDERS = { "/system/bin/", "/system/xbin/", "/sbin/", "/system/sd/xbin/",
            "/system/bin/failsafe/", "/data/local/xbin/", "/data/local/bin/", "/data/local/" };

    public static boolean IsDeviceRooted() {
        // A build signed with test keys is not a release build.
        if(Build.TAGS != null && Build.TAGS.contains("test-keys")) return true;

        for(String folder : SU_FOLDERS) {
            if(new File(folder + "su").exists()) return true;
        }
        return false;
    }
}
