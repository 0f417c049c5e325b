package com.tencent.utils;

import android.os.Build;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Puts a folder first on a dex class loader's native library path, so that loadLibrary finds the
 * libraries staged there. Any part missing from the loader makes it throw.
 */
public class RetroLoadLibrary {
    @SuppressWarnings("unchecked")
    public static void installNativeLibraryPath(ClassLoader classLoader, File dir) throws Throwable {
        Object pathList = findField(classLoader, "pathList").get(classLoader);
        Field dirsField = findField(pathList, "nativeLibraryDirectories");
        if (Build.VERSION.SDK_INT < 23) {
            File[] dirs = (File[]) dirsField.get(pathList);
            File[] newDirs = new File[dirs.length + 1];
            newDirs[0] = dir;
            System.arraycopy(dirs, 0, newDirs, 1, dirs.length);
            dirsField.set(pathList, newDirs);
            return;
        }
        List<File> dirs = (List<File>) dirsField.get(pathList);
        if (!dirs.contains(dir)) {
            dirs.add(0, dir);
        }
        List<File> all = new ArrayList<>(dirs);
        all.addAll((List<File>) findField(pathList, "systemNativeLibraryDirectories").get(pathList));
        Object elements;
        if (Build.VERSION.SDK_INT >= 26) {
            elements = findMethod(pathList, "makePathElements", List.class).invoke(null, all);
        } else {
            elements = findMethod(pathList, "makePathElements", List.class, File.class, List.class)
                    .invoke(null, all, null, new ArrayList<IOException>());
        }
        findField(pathList, "nativeLibraryPathElements").set(pathList, elements);
    }

    private static Field findField(Object instance, String name) throws NoSuchFieldException {
        for (Class<?> c = instance.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new NoSuchFieldException(name + " in " + instance.getClass());
    }

    private static Method findMethod(Object instance, String name, Class<?>... types) throws NoSuchMethodException {
        for (Class<?> c = instance.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Method method = c.getDeclaredMethod(name, types);
                method.setAccessible(true);
                return method;
            } catch (NoSuchMethodException ignored) {
            }
        }
        throw new NoSuchMethodException(name + " in " + instance.getClass());
    }
}
