/*
 * Path-based helpers that report failure by return value rather than exception; deleteFile and
 * compress walk folders recursively, treating anything listFiles cannot list as a plain file.
 */
package com.belmeno.tgpatask.transceivertool.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class FileUtil {
    /** The app's external files folder, else its files folder. */
    public static String getExFileDir(Context context) {
        File dir = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is unavailable; the internal files
        // folder is the fallback.
        return (dir != null ? dir : context.getFilesDir()).getAbsolutePath();
    }

    public static boolean checkFileExsits(String path) {
        return path != null && new File(path).exists();
    }

    public static String getStringFromFile(String path) {
        try {
            // Any read failure, including a missing file, gives null; bytes are decoded as UTF-8.
            return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean createDirs(String path) {
        File dir = new File(path);
        // True when the folder already exists, so repeated calls do not fail.
        return dir.isDirectory() || dir.mkdirs();
    }

    /** Deletes a file or a folder with what it holds. */
    public static boolean deleteFile(String path) {
        // Children go first because File.delete cannot remove a non-empty folder; single results
        // are ignored and success is judged by whether the path is gone afterwards.
        delete(new File(path));
        return !new File(path).exists();
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    public static long getFileSize(String path) {
        File file = new File(path);
        // A missing file and an empty file both give 0.
        return file.exists() ? file.length() : 0;
    }

    /** Zips a file, or a folder with what it holds. */
    public static boolean compress(String src, String zip) {
        File source = new File(src);
        if (!source.exists()) {
            return false;
        }
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // Entry names start at the source's own name: folder logs holding a.txt becomes entry
            // logs/a.txt.
            add(out, source, source.getName());
            return true;
        } catch (IOException e) {
            LogUtil.e("ENQSDK", "compress " + src + ": " + e);
            return false;
        }
    }

    private static void add(ZipOutputStream out, File file, String entry) throws IOException {
        File[] children = file.listFiles();
        // An empty folder yields no entry, since its empty listing returns before putNextEntry.
        if (children != null) {
            for (File child : children) {
                add(out, child, entry + "/" + child.getName());
            }
            return;
        }
        out.putNextEntry(new ZipEntry(entry));
        try (InputStream in = new FileInputStream(file)) {
            in.transferTo(out);
        }
        out.closeEntry();
    }
}
