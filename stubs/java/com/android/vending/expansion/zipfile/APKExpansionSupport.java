/*
 * Replacement for the store's expansion-file zip library: finds the app's main and patch
 * expansion files and opens them with java.util.zip.
 */
package com.android.vending.expansion.zipfile;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Looks for the main and then the patch file in Android/obb/<package> on external storage. It
 * skips a version of 0 or less or a missing file, and returns null when neither is found, as the
 * library does. Unlike the library, it does not first check that external storage is mounted.
 */
public class APKExpansionSupport {
    public static ZipResourceFile getAPKExpansionZipFile(Context ctx, int mainVersion, int patchVersion) throws IOException {
        String pkg = ctx.getPackageName();
        File dir = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + pkg);
        List<String> paths = new ArrayList<>();
        int[] versions = {mainVersion, patchVersion};
        String[] kinds = {"main", "patch"};
        for (int i = 0; i < 2; i++) {
            File file = new File(dir, kinds[i] + "." + versions[i] + "." + pkg + ".obb");
            if (versions[i] > 0 && file.exists()) {
                paths.add(file.getAbsolutePath());
            }
        }
        return paths.isEmpty() ? null : new ZipResourceFile(paths.toArray(new String[0]));
    }
}
