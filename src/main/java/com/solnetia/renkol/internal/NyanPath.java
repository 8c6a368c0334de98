/*
 * String helpers that split paths at the last dot and slash, and build paths under the app's
 * external files folder and the DCIM folder.
 */
package com.solnetia.renkol.internal;

import android.os.Environment;

import com.unity3d.player.UnityPlayer;

/*
    Helpers for building and splitting file paths
*/
public class NyanPath {
    public static String GetFileName(String path, boolean hasExtension) {
        // E.g. "/a/b/pic.jpg" gives "pic"; without a dot, lastIndexOf is -1 and substring throws.
        if(!hasExtension) path = path.substring(0, path.lastIndexOf('.'));

        return path.substring(path.lastIndexOf('/') + 1);
    }

    public static String GetFileExtension(String path, boolean includeDot) {
        // E.g. "/a/pic.jpg" gives ".jpg" with the dot or "jpg" without it.
        return path.substring((includeDot ? 0 : 1) + path.lastIndexOf('.'));
    }

    public static String GetPathNoExtension(String path) {
        return path.substring(0, path.lastIndexOf('.'));
    }

    public static String GetAppTempPath(String name) {
        return GetAppDataPath("RenkoL/Temp/" + name);
    }

    public static String GetAppCachesPath(String name) {
        return GetAppDataPath("RenkoL/Caches/" + name);
    }

    public static String GetAppDataPath(String name) {
        // getExternalFilesDir can return null, which String.format prints as "null".
        return String.format("%s/%s", UnityPlayer.currentActivity.getExternalFilesDir(null), name);
    }

    public static String GetGalleryPath(String name) {
        return String.format("%s/%s/%s", Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM, name);
    }
}
