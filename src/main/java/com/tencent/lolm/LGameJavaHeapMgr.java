/*
 * Frees memory held by framework caches by reaching into hidden static fields with reflection and
 * clearing them. CustomJavaGc runs the three clearers, and each checks the API level first: the
 * jar URL connection cache is cleared only below API 24, the JarFileFactory caches only from 24
 * up, and preloaded drawables from 18 up. Every reflective failure, such as a missing class or
 * field or a value of an unexpected type, is caught and printed, so on a platform without these
 * fields a call simply stops there.
 */
package com.tencent.lolm;

import android.os.Build;
import android.util.Log;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class LGameJavaHeapMgr {

    private static final String TAG = "LGameJavaHeapMgr";

    public static void CustomJavaGc() {
        ClearJarURLConnectionImpl();

        ClearJarFileFactory();

        ClearDrawableCache();
    }

    public static void ClearDrawableCache() {

        if (Build.VERSION.SDK_INT < 18) {
            return;
        }

        try {
            // Each element of Resources.sPreloadedDrawables is treated as a LongSparseArray and
            // emptied, with its size logged before and after the clear.
            Class resClazz = Class.forName("android.content.res.Resources");
            if (resClazz == null) {
                return;
            }

            Field sPreloadedDrawablesField = resClazz.getDeclaredField("sPreloadedDrawables");
            if (sPreloadedDrawablesField == null) {
                return;
            }

            sPreloadedDrawablesField.setAccessible(true);
            // The field is static, so get receives null as the receiver.
            Object sPreloadedDrawablesObj = sPreloadedDrawablesField.get(null);
            if (sPreloadedDrawablesObj == null) {
                return;
            }

            if (!sPreloadedDrawablesObj.getClass().isArray()) {
                Log.d(TAG, "sPreloadedDrawables is not array");
                return;
            }

            Log.d(TAG, "sPreloadedDrawables is array");

            Class lcCls = Class.forName("android.util.LongSparseArray");

            Method sizeMethod = lcCls.getDeclaredMethod("size");
            Method clearMethod = lcCls.getDeclaredMethod("clear");
            Method gcMethod = lcCls.getDeclaredMethod("gc");
            gcMethod.setAccessible(true);

            for (int i = 0; i < Array.getLength(sPreloadedDrawablesObj); i++) {
                Object item = Array.get(sPreloadedDrawablesObj, i);
                if (item == null) {
                    continue;
                }

                // If an element is not a LongSparseArray, invoke throws, the catch ends the
                // method, and later elements stay uncleared.
                int size1 = (int) sizeMethod.invoke(item);
                Log.d(TAG, "sPreloadedDrawables size is " + size1);
                clearMethod.invoke(item);
                int size2 = (int) sizeMethod.invoke(item);
                Log.d(TAG, "sPreloadedDrawables size is " + size2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void ClearJarURLConnectionImpl() {
        if (Build.VERSION.SDK_INT >= 24) {
            return;
        }
        try {
            Class jarImplClass = Class.forName("libcore.net.url.JarURLConnectionImpl");
            if (jarImplClass == null) {
                return;
            }

            Field cacheField = jarImplClass.getDeclaredField("jarCache");
            if (cacheField == null) {
                return;
            }

            cacheField.setAccessible(true);
            // The static jarCache is cleared through HashMap's size and clear; if the value is
            // null or not a HashMap, invoke throws and the catch ends the method with nothing
            // cleared.
            Object cacheObj = cacheField.get(null);
            Class mapClass = Class.forName("java.util.HashMap");
            Method sizeMethod = mapClass.getDeclaredMethod("size");
            int size1 = (int)sizeMethod.invoke(cacheObj);
            Log.d(TAG, "jarCache size is " + size1);
            Method clearMethod = mapClass.getDeclaredMethod("clear");
            clearMethod.setAccessible(true);
            clearMethod.invoke(cacheObj);
            int size2 = (int)sizeMethod.invoke(cacheObj);
            Log.d(TAG, "jarCache size is " + size2);
        }

        catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void ClearJarFileFactory() {
        if (Build.VERSION.SDK_INT < 24) {
            return;
        }

        try {
            Class jarImplClass = Class.forName("sun.net.www.protocol.jar.JarFileFactory");
            if (jarImplClass == null) {
                return;
            }

            Field fileCacheField = jarImplClass.getDeclaredField("fileCache");
            if (fileCacheField == null) {
                return;
            }
            fileCacheField.setAccessible(true);
            // Both caches are fetched before anything is cleared, so a missing urlCache field ends
            // the method with fileCache untouched.
            Object fileCacheObj = fileCacheField.get(null);

            Field urlCacheField = jarImplClass.getDeclaredField("urlCache");
            if (urlCacheField == null) {
                return;
            }
            urlCacheField.setAccessible(true);
            Object urlCacheObj = urlCacheField.get(null);

            Class mapClass = Class.forName("java.util.HashMap");
            Method sizeMethod = mapClass.getDeclaredMethod("size");
            int fileCacheSize = (int) sizeMethod.invoke(fileCacheObj);
            int urlCacheSize = (int) sizeMethod.invoke(urlCacheObj);
            Log.d(TAG, "fileCacheSize:" + fileCacheSize + ", urlCacheSize:" + urlCacheSize);
            Method clearMethod = mapClass.getDeclaredMethod("clear");
            clearMethod.setAccessible(true);
            // The file cache is cleared before the URL cache, so a throw on the first leaves the
            // second as it was.
            clearMethod.invoke(fileCacheObj);
            clearMethod.invoke(urlCacheObj);
            int fileCacheSize2 = (int)sizeMethod.invoke(fileCacheObj);
            int urlCacheSize2 = (int)sizeMethod.invoke(urlCacheObj);
            Log.d(TAG, "fileCacheSize2:" + fileCacheSize2 + ", urlCacheSize2:" + urlCacheSize2);
        }

        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
