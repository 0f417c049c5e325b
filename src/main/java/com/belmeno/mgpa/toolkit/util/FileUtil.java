/*
 * An existence check that tolerates null: a null file counts as absent instead of throwing.
 */
package com.belmeno.mgpa.toolkit.util;

import java.io.File;

public class FileUtil {
    public static boolean isFileExsits(File file) {
        return file != null && file.exists();
    }
}
