/*
 * Loads a native library from a file outside the app, on external storage or in the OBB directory,
 * by first copying it into the private "libs" directory and loading that copy. loadFromSdCard
 * picks the route by API level. Levels above ICE_CREAM_SANDWICH and below M go to
 * loadFromSdCard_NewLibraryDirectories, which adds the private directory to the class loader's
 * native search list once per process and then loads by short name. Other levels load the copy by
 * absolute path. Both routes share the same existence, MD5 and copy checks, and report failures as
 * false instead of throwing.
 */
package com.tencent.utils;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import dalvik.system.PathClassLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.List;

public final class LibraryUtils {

    private static final String TAG = "LibraryUtils";

    /**
     * Set once the native search list has been extended, so later loads skip the reflection. It is
     * never reset.
     */
    private static boolean hasCreateNativeLibraryDirectories = false;

    /**
     * Returns false instead of throwing when the file cannot be linked, since UnsatisfiedLinkError
     * is caught alongside Exception. The stack trace is printed.
     */
    public static boolean load(String path) {
        try {
            System.load(path);
        } catch (Exception | UnsatisfiedLinkError e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Same contract as load, but takes a short name such as "foo", which the runtime resolves as
     * libfoo.so in the class loader's native library directories.
     */
    public static boolean loadLibrary(String library) {
        try {
            System.loadLibrary(library);
        } catch (Exception | UnsatisfiedLinkError e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * The path is the OBB directory plus the given name exactly as it appears on disk, e.g.
     * "libfoo.so", so the name must include any prefix and suffix.
     */
    public static boolean loadFromObb(Context context, String library, boolean isOptional) {
        String path = context.getObbDir().getAbsolutePath() + File.separator + library;
        return loadFromSdCard(context, path, isOptional);
    }

    public static boolean loadFromSdCard(Context context, String path, boolean isOptional) {

        // Only API levels 15 through 22 take the search-list route. Level 14 and below, and M and
        // later, fall through to loading by absolute path.
        if (Build.VERSION_CODES.ICE_CREAM_SANDWICH < Build.VERSION.SDK_INT
            && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return loadFromSdCard_NewLibraryDirectories(context, path, isOptional);
        }

        boolean isSuccess = false;

        File fileOnSdCard = new File(path);
        boolean isExistsOnSdCard = fileOnSdCard.exists();
        String fileMD5OnSdCard = null;
        if (isExistsOnSdCard) {
            fileMD5OnSdCard = MD5Utils.getMD5(fileOnSdCard);
        }
        // A present file must yield a non-empty digest, because that digest is the reference for
        // checking the copy. An absent file is fatal only when isOptional is false; otherwise
        // loading falls back to any copy already in app_libs.
        if (isExistsOnSdCard) {
            if (fileMD5OnSdCard == null || fileMD5OnSdCard.isEmpty()) {
                Log.e(TAG, "loadFromSdCard Failed, Invalid fileMD5.");
                return false;
            }
        } else {
            if (!isOptional) {
                Log.e(TAG, "loadFromSdCard Failed, library dose NOT exist.");
                return false;
            }
        }

        // app_libs/libXXX.so
        String appLibFilePath = context.getDir("libs", Context.MODE_PRIVATE).getAbsolutePath()
                + File.separator + fileOnSdCard.getName();
        File fileInApp = new File(appLibFilePath);
        boolean isExistsInApp = fileInApp.exists();
        String fileMD5InApp = null;
        if (isExistsInApp) {
            fileMD5InApp = MD5Utils.getMD5(fileInApp);
        }

        // The checks run cheapest first: existence, then length, then digest. An unchanged library
        // therefore costs one digest per file and no copy.
        if (isExistsOnSdCard) {
            // Copy library to app_libs when it is missing there or does not match.
            boolean isNeedCopyToIntPath = false;
            if (!isExistsInApp) {
                isNeedCopyToIntPath = true;
            }
            else if (fileOnSdCard.length() != fileInApp.length()) {
                isNeedCopyToIntPath = true;
            }
            else if (fileMD5InApp == null || fileMD5InApp.isEmpty()) {
                isNeedCopyToIntPath = true;
            }
            else if (!fileMD5InApp.equals(fileMD5OnSdCard)) {
                isNeedCopyToIntPath = true;
            }
            if (isNeedCopyToIntPath) {
                Log.d(TAG, String.format("loadFromSdCard copying library to app_libs, fileMD5=%s.", fileMD5OnSdCard));
                if (!copy(fileOnSdCard, fileInApp)) {
                    Log.e(TAG, "loadFromSdCard Failed, copying library Failed.");
                    return false;
                }

                // Re-hashes the fresh copy and compares it with the source digest, so a truncated
                // or partial write is caught before anything is loaded.
                fileMD5InApp = MD5Utils.getMD5(fileInApp);
                if (fileMD5InApp == null || fileMD5InApp.isEmpty()) {
                    // Copying library Failed, Invalid appLibMd5.
                    Log.e(TAG, "loadFromSdCard Failed, copying library Failed, Invalid appLibFileMD5.");
                    return false;
                }

                if (!fileMD5InApp.equals(fileMD5OnSdCard)) {
                    // Copying library Failed, MD5 does NOT match.
                    Log.e(TAG, String.format("loadFromSdCard Failed, copying library Failed, MD5 does NOT match, appLibFileMD5=%s.", fileMD5InApp));
                    return false;
                }
            }

            Log.d(TAG, String.format("loadFromSdCard file=%s, md5=%s.", fileInApp.getAbsolutePath(), fileMD5InApp));
            isSuccess = load(fileInApp.getAbsolutePath());
        } else {
            // With no source file, which is reachable only when isOptional is true, an earlier
            // copy is loaded as is, without any digest comparison.
            if (isExistsInApp) {
                Log.d(TAG, String.format("loadFromSdCard without verification, file=%s, md5=%s.", fileInApp.getAbsolutePath(), fileMD5InApp));
                isSuccess = load(fileInApp.getAbsolutePath());
            } else {
                Log.e(TAG, "loadFromSdCard Failed.");
            }
        }
        return isSuccess;
    }

    /**
     * Repeats loadFromSdCard's checks and copy, but loads through System.loadLibrary. That call
     * finds the copy only through the class loader's native search list, which is why app_libs is
     * registered before loading.
     */
    public static boolean loadFromSdCard_NewLibraryDirectories(Context context, String path, boolean isOptional) {

        boolean isSuccess = false;

        File fileOnSdCard = new File(path);
        boolean isExistsOnSdCard = fileOnSdCard.exists();
        String fileMD5OnSdCard = null;
        if (isExistsOnSdCard) {
            fileMD5OnSdCard = MD5Utils.getMD5(fileOnSdCard);
        }
        if (isExistsOnSdCard) {
            if (fileMD5OnSdCard == null || fileMD5OnSdCard.isEmpty()) {
                Log.e(TAG, "loadFromSdCard~1 Failed, Invalid fileMD5.");
                return false;
            }
        } else {
            if (!isOptional) {
                Log.e(TAG, "loadFromSdCard~1 Failed, library dose NOT exist.");
                return false;
            }
        }

        // Derives the short name by stripping ".so" and then "lib", e.g. "libfoo.so" becomes
        // "foo". loadLibrary then looks for lib<name>.so, so the source file must follow that
        // pattern for the name to match the copied file.
        String name = fileOnSdCard.getName();
        if (name.endsWith(".so")) {
            name = name.substring(0, name.length() - ".so".length());
        }
        if (name.startsWith("lib")) {
            name = name.substring("lib".length());
        }

        File dir = context.getDir("libs", Context.MODE_PRIVATE);
        // app_libs/libXXX.so
        String appLibFilePath = dir.getAbsolutePath()
                + File.separator + fileOnSdCard.getName();
        File fileInApp = new File(appLibFilePath);
        boolean isExistsInApp = fileInApp.exists();
        String fileMD5InApp = null;
        if (isExistsInApp) {
            fileMD5InApp = MD5Utils.getMD5(fileInApp);
        }

        // The flag is set before the reflective call, so a registration that fails is not retried
        // on later loads.
        if (!hasCreateNativeLibraryDirectories) {
            hasCreateNativeLibraryDirectories = true;
            Log.d(TAG, "loadFromSdCard~1 install app_libs to NativeLibraryDirectories.");
            createNativeLibraryDirectories(context, dir);
        }

        if (isExistsOnSdCard) {
            // Copy library to app_libs when it is missing there or does not match.
            boolean isNeedCopyToIntPath = false;
            if (!isExistsInApp) {
                isNeedCopyToIntPath = true;
            }
            else if (fileOnSdCard.length() != fileInApp.length()) {
                isNeedCopyToIntPath = true;
            }
            else if (fileMD5InApp == null || fileMD5InApp.isEmpty()) {
                isNeedCopyToIntPath = true;
            }
            else if (!fileMD5InApp.equals(fileMD5OnSdCard)) {
                isNeedCopyToIntPath = true;
            }
            if (isNeedCopyToIntPath) {
                Log.d(TAG, String.format("loadFromSdCard~1 copying library to app_libs, fileMD5=%s.", fileMD5OnSdCard));
                if (!copy(fileOnSdCard, fileInApp)) {
                    Log.e(TAG, "loadFromSdCard~1 Failed, copying library Failed.");
                    return false;
                }

                fileMD5InApp = MD5Utils.getMD5(fileInApp);
                if (fileMD5InApp == null || fileMD5InApp.isEmpty()) {
                    // Copying library Failed, Invalid appLibMd5.
                    Log.e(TAG, "loadFromSdCard~1 Failed, copying library Failed, Invalid appLibFileMD5.");
                    return false;
                }

                if (!fileMD5InApp.equals(fileMD5OnSdCard)) {
                    // Copying library Failed, MD5 does NOT match.
                    Log.e(TAG, String.format("loadFromSdCard~1 Failed, copying library Failed, MD5 does NOT match, appLibFileMD5=%s.", fileMD5InApp));
                    return false;
                }
            }

            Log.d(TAG, String.format("loadFromSdCard~1 name=%s, expected file=%s, md5=%s.", name, fileInApp.getAbsolutePath(), fileMD5InApp));
            // The file checks above only decide whether to copy. Which file actually loads is
            // settled by the runtime's search of the registered directories for this name.
            isSuccess = loadLibrary(name);
        } else {
            if (isExistsInApp) {
                Log.d(TAG, String.format("loadFromSdCard~1 without verification, name=%s, expected file=%s, md5=%s.", name, fileInApp.getAbsolutePath(), fileMD5InApp));
                isSuccess = loadLibrary(name);
            } else {
                Log.e(TAG, "loadFromSdCard~1 Failed.");
            }
        }
        return isSuccess;
    }

    /**
     * Creates the target's parent directories if needed, then streams the bytes in 1 KB chunks,
     * overwriting any existing target. Any exception yields false, and callers re-hash the result
     * to catch partial copies.
     */
    private static boolean copy(File source, File target) {

        try {
            File targetFolder = new File(target.getParent());
            if (!targetFolder.exists()) {
                targetFolder.mkdirs();
            }

            try (InputStream inputStream = new FileInputStream(source);
                 OutputStream outputStream = new FileOutputStream(target)) {
                byte[] buffer = new byte[1024];
                int byteRead;
                while ((byteRead = inputStream.read(buffer)) > 0) {
                    outputStream.write(buffer, 0, byteRead);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Reads the private pathList field from the given loader. The field is looked up on
     * BaseDexClassLoader itself because getDeclaredField does not see inherited fields. Any
     * reflection failure yields null.
     */
    private static Object getLoaderPathList(Object classLoader) {
        Class<?> clazzOfBaseDexClassLoader = null;
        Object pathList = null;

        try {
            clazzOfBaseDexClassLoader = Class.forName("dalvik.system.BaseDexClassLoader");
            Field field = clazzOfBaseDexClassLoader.getDeclaredField("pathList");
            field.setAccessible(true);
            pathList = field.get(classLoader);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return pathList;
    }

    /**
     * Appends addedPath to the nativeLibraryDirectories field of the loader's path list, the
     * directories searched when a library is loaded by short name. A List is appended in place. A
     * File[] is replaced by a copy one element longer, e.g. two entries become three with
     * addedPath last. Reflection failures are printed and ignored, so loading continues.
     */
    private static void createNativeLibraryDirectories(Context context, File addedPath) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Log.e(TAG, "createNativeLibraryDirectories does NOT support current SDK version");
        }

        ClassLoader classLoader = context.getClassLoader();

        // The cast throws ClassCastException when the context's loader is not a PathClassLoader.
        // It sits outside the try below, so the exception reaches the caller.
        Object dexPathList = getLoaderPathList((PathClassLoader) classLoader);
        if (dexPathList == null) {
            return;
        }

        try {

            Field field = dexPathList.getClass().getDeclaredField("nativeLibraryDirectories");
            field.setAccessible(true);

            Object obj = field.get(dexPathList);
            // The field's runtime type decides the branch. Any other type leaves the search list
            // unchanged without a log entry.
            if (obj instanceof List) {
                @SuppressWarnings("unchecked")
                List<File> fileList = (List<File>)obj;
                fileList.add(addedPath);
            } else if (obj instanceof File[]) {
                File[] fileArray = (File[]) obj;
                File[] fileNewArray = new File[fileArray.length + 1];
                System.arraycopy(fileArray, 0, fileNewArray, 0, fileArray.length);
                fileNewArray[fileArray.length] = addedPath;

                field.set(dexPathList, fileNewArray);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
