package com.valneria.gpm.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies into the app's files folder. A missing source copies nothing and gives false.
 */
public class FileUtil {
    public static boolean cpAssetFile(Context context, String asset, String file) {
        try (InputStream in = context.getAssets().open(asset)) {
            return write(in, context.getFileStreamPath(file));
        } catch (Exception e) {
            GPMLogger.e("cpAssetFile " + asset + ": " + e);
            return false;
        }
    }

    public static boolean deleteFile(Context context, String file) {
        return context.deleteFile(file);
    }

    public static boolean cpFileWithCtx(Context context, String src, String dst) {
        File source = context.getFileStreamPath(src);
        if (!source.isFile()) {
            return false;
        }
        try (InputStream in = new FileInputStream(source)) {
            return write(in, context.getFileStreamPath(dst));
        } catch (Exception e) {
            GPMLogger.e("cpFileWithCtx " + src + ": " + e);
            return false;
        }
    }

    private static boolean write(InputStream in, File target) throws Exception {
        try (OutputStream out = new FileOutputStream(target)) {
            in.transferTo(out);
        }
        return true;
    }
}
