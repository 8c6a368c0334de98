/*
 * Turns a File into a content URI through the support FileProvider, using the authority "<package
 * name>.fileprovider", which the manifest's provider must declare.
 */
package com.solnetia.renkol.internal;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

public class FileProvidaNya extends FileProvider {

    public static Uri getUriForFile(Context c, File f) {
        return FileProvider.getUriForFile(c, c.getPackageName() + ".fileprovider", f);
    }

}
