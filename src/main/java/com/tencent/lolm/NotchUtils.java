/*
 * Reports whether an on-screen navigation bar exists and its height, whether the screen has a
 * cutout and its size, and whether the camera can be opened, all as static helpers. The cutout
 * queries read a shared view stored by SetDecorView. On API 28 and later they use only that view's
 * root window insets, so SetDecorView must have run with an attached view or they report false and
 * 0. On older devices they pick a brand from Build.BRAND and call a brand-specific helper that
 * reads system settings, properties or features, partly through reflection.
 */
package com.tencent.lolm;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowInsets;
import android.view.WindowManager;

import java.lang.reflect.Method;

public class NotchUtils {
    /**
     * Brand buckets chosen by GetBrandType; below API 28, Unknown makes hasNotchInScreen return
     * false and getNotchSize return 0.
     */
    enum BrandType{
        Unknown,
        HUAWEI,
        Xiaomi,
        Oppo,
        Vivo
    }


    public static final int ROUNDED_IN_SCREEN_VOIO_MARK = 0x00000008;
    public static final int NOTCH_IN_SCREEN_VOIO_MARK = 0x00000020;

    /**
     * Shared view set by SetDecorView and read by both cutout queries; while it is null, API 28+
     * queries report no cutout and older ones skip their width pre-checks.
     */
    private static View decorView;

    /*
     ** 是否没有物理菜单键
     */
    static public boolean hasNavBar(Context context) {
        // Treats a device without a permanent menu key as having an on-screen navigation bar.
        ViewConfiguration config = ViewConfiguration.get(context);
        return !config.hasPermanentMenuKey();
    }

    /**
     * Reads the framework boolean config_showNavigationBar; returns false when the resource is
     * absent and true when the lookup throws.
     */
    static public boolean hasNavBar(Resources resources) {
        try {
            int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
            if (id > 0) {
                return resources.getBoolean(id);
            } else {
                return false;
            }
        } catch (Exception e) {
            Log.e("lgame", "hasNavBar Exception");
            return true;
        }
    }

    /*
     ** 如果有导航栏的话，返回它的高度，没有的话就返回0
     */
    static public int getNavBarHeight(Context context) {
        // Both hasNavBar checks must agree before the framework navigation_bar_height dimension is
        // read; a null context, either check failing or a missing resource all yield 0.
        if (context != null && hasNavBar(context) && hasNavBar(context.getResources())) {
            int resourceId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
            if (resourceId > 0) {
                return context.getResources().getDimensionPixelSize(resourceId);
            }
        }

        return 0;
    }

    /*
     ** 屏幕是否有刘海（凹槽）
     */
    static public boolean hasNotchInScreen(Context context){
        // From API 28 only the decor view's cutout is consulted: any positive left or right safe
        // inset counts as a cutout, while top and bottom insets are ignored, so a cutout that only
        // insets the top edge reports false.
        if(Build.VERSION.SDK_INT >= 28){
            if(decorView != null) {
                WindowInsets insets = decorView.getRootWindowInsets();
                if (insets != null) {
                    DisplayCutout notch = insets.getDisplayCutout();
                    if (notch != null) {
                        int safeInsetLeft = notch.getSafeInsetLeft();
                        int safeInsetRight = notch.getSafeInsetRight();
                        return (safeInsetLeft > 0 || safeInsetRight > 0);
                    }
                }
            }
            return false;
        }

        BrandType brandType = GetBrandType();

        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        // Below API 28, when the decor view is set, brand-specific width comparisons can rule out
        // a cutout before the brand helper is asked; each early false here overrides that helper.
        if(windowManager != null && decorView != null){
            Log.e("lgame", "android decorView getWidth: " + decorView.getWidth() + ", height: " + decorView.getHeight());
            Display display = windowManager.getDefaultDisplay();
            if(display != null){
                display.getRealMetrics(displayMetrics);
                Log.e("lgame", "android getRealMetrics getWidth: " + displayMetrics.widthPixels + ", height: " + displayMetrics.heightPixels);

                Point out = new Point(0, 0);
                display.getSize(out);
                Log.e("lgame", "android getSize getWidth: " + out.x + ", height: " + out.y);

                if(brandType == BrandType.Vivo){
                    // For this brand any difference between the decor width and the display's app
                    // width, e.g. 2340 against 2260, returns false.
                    if(decorView.getWidth() != out.x){
                        return false;
                    }
                }else if(brandType == BrandType.HUAWEI){
                    // Here the rule is reversed: the decor view must be strictly wider than the
                    // app width, so equal widths such as 2340 and 2340 return false.
                    if(decorView.getWidth() <= out.x){
                        return false;
                    }
                }else if(brandType == BrandType.Oppo){
                    // getRealSize overwrites out, so this compares two full-display widths from
                    // getRealSize and getRealMetrics; only a larger getRealSize width returns
                    // false.
                    display.getRealSize(out);
                    Log.e("lgame", "android getRealSize getWidth: " + out.x + ", height: " + out.y);
                    if(out.x > displayMetrics.widthPixels){
                        return false;
                    }
                }
            }
        }

        // Dispatches to the matching brand helper; Unknown matches no case and falls through to
        // false.
        switch(brandType){
            case HUAWEI:
                return hasNotchInScreenInHuaWei(context);
            case Xiaomi:
                return hasNotchInScreenInXiaomi(context);
            case Oppo:
                return hasNotchInScreenInOppo(context);
            case Vivo:
                return hasNotchInScreenInVivo(context);
        }

        return false;
    }

    /*
     ** 设置NotchUtils所需要的view
     */
    static public void SetDecorView(View view){
        // Overwrites the shared view, so a later call replaces it for every subsequent cutout
        // query.
        decorView = view;
    }

    /*
     ** 刘海（凹槽）的大小
     */
    static public int getNotchSize(Context context){
        // From API 28 the size is the larger of the left and right safe insets, e.g. left 0 and
        // right 88 give 88; no view, no insets or no cutout give 0.
        if(Build.VERSION.SDK_INT >= 28){
            if(decorView != null){
                WindowInsets insets = decorView.getRootWindowInsets();
                if (insets != null) {
                    DisplayCutout notch = insets.getDisplayCutout();
                    if (notch != null) {
                        int safeInsetLeft = notch.getSafeInsetLeft();
                        int safeInsetRight = notch.getSafeInsetRight();
                        if (safeInsetLeft > safeInsetRight) {
                            return safeInsetLeft;
                        } else {
                            return safeInsetRight;
                        }
                    }
                }
            }
            return 0;
        }

        BrandType brandType = GetBrandType();

        // Older devices use brand-specific values: the status bar height, a reflected size, a
        // fixed 80 pixels, or 27 dp converted by dip2px; Unknown gives 0.
        switch(brandType){
            case HUAWEI:
                return getNotchSizeInHuaWei(context);
            case Xiaomi:
                return getNotchSizeInXiaomi(context);
            case Oppo:
                return 80;
            case Vivo:
                return dip2px(context, 27);
        }

        return 0;
    }

    static public int dip2px(Context context,float dpValue)
    {
        // Rounds to nearest by adding 0.5 before truncating: 27 dp at density 2.75 is 74.25 + 0.5
        // = 74.75, giving 74.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int)(dpValue * scale + 0.5f);
    }

    static public boolean isCameraUseable()
    {
        // Probes the camera by opening it and writing back its own parameters; any exception,
        // including the one from a null Camera.open result when there is no back-facing camera,
        // yields false.
        boolean canUse = true;
        Camera mCamera = null;
        try
        {
            mCamera = Camera.open();
            Camera.Parameters mParameters = mCamera.getParameters();
            mCamera.setParameters(mParameters);
        }
        catch (Exception e)
        {
            canUse = false;
        }
        // Released on both paths so the probe never leaves the camera held.
        if (mCamera != null)
        {
            mCamera.release();
        }
        return canUse;
    }

    /////////////////////////以下是内部函数///////////////////////

    // 华为
    public static final String DISPLAY_NOTCH_STATUS = "display_notch_status"; // 是否隐藏刘海参数
    static private boolean hasNotchInScreenInHuaWei(Context context) {
        boolean ret = false;
        try {
            // A notch status setting of 1 short-circuits to false; 0 is used as the default when
            // the setting is absent.
            int isNotchAreaDisplay = Settings.Secure.getInt(context.getContentResolver(), DISPLAY_NOTCH_STATUS, 0);
            if (isNotchAreaDisplay == 1) {//mean notch area is hidden
                ret = false;
            } else {
                ClassLoader cl = context.getClassLoader();
                // The utility class is loaded reflectively, and invoke receives the Class object
                // as its receiver, which is ignored if the method is static.
                Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
                Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
                ret = (boolean) get.invoke(HwNotchSizeUtil);
            }
        } catch (ClassNotFoundException e) {
            Log.e("test", "hasNotchInScreen ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("test", "hasNotchInScreen NoSuchMethodException");
        } catch (Exception e) {
            Log.e("test", "hasNotchInScreen Exception");
        } finally {
            // Returning from finally hands back ret on every path, so each caught failure reports
            // false.
            return ret;
        }
    }

    static private int getNotchSizeInHuaWei(Context context) {
        int [] ret = new int[]{0, 0};
        try {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("getNotchSize");
            ret = (int[]) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            Log.e("lgame", "getNotchSize ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("lgame", "getNotchSize NoSuchMethodException");
        } catch (Exception e) {
            Log.e("lgame", "getNotchSize Exception");
        } finally {
            // Returns element 1 of the reflected array, or 0 when it has fewer than two entries; a
            // caught failure keeps the initial {0, 0} and so returns 0.
            if(ret.length > 1){
                return ret[1];
            }else{
                return 0;
            }
        }
    }

    // 小米
    static private boolean hasNotchInScreenInXiaomi(Context context) {
        boolean ret = false;
        try {
            // The hidden SystemProperties.getInt is called via reflection; a property value of 1
            // means a notch, while an absent property (default 0) or any failure gives false.
            Class cls = Class.forName("android.os.SystemProperties");
            Method getInt = cls.getMethod("getInt", String.class,int.class);
            int result = (int)getInt.invoke(cls,"ro.miui.notch",0);
            ret = result == 1;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            return ret;
        }
    }

    static private int getNotchSizeInXiaomi(Context context) {
        int resultStatusBar = 0;
        // The cutout size is taken as the framework status bar height, or 0 if that dimension is
        // missing.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            resultStatusBar = context.getResources().getDimensionPixelSize(resourceId);
        }

        return resultStatusBar;
    }

    // OPPO
    static private boolean hasNotchInScreenInOppo(Context context) {
        boolean ret = false;
        try {
            PackageManager packageManager = context.getPackageManager();
            // Presence is decided solely by a package manager system feature flag; an exception
            // leaves false.
            ret = packageManager.hasSystemFeature("com.oppo.feature.screen.heteromorphism");
        } catch (Exception e) {
            Log.e("test", "hasNotchInScreen Exception");
        } finally {
            return ret;
        }
    }

    // VIVO
    static private boolean hasNotchInScreenInVivo(Context context) {
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            Class FtFeature = cl.loadClass("android.util.FtFeature");
            // Calls isFeatureSupport with NOTCH_IN_SCREEN_VOIO_MARK; a failure at any reflective
            // step leaves the result false.
            Method get = FtFeature.getMethod("isFeatureSupport", int.class);
            ret = (boolean) get.invoke(FtFeature, NOTCH_IN_SCREEN_VOIO_MARK);
        } catch (ClassNotFoundException e) {
            Log.e("test", "hasNotchInScreen ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("test", "hasNotchInScreen NoSuchMethodException");
        } catch (Exception e) {
            Log.e("test", "hasNotchInScreen Exception");
        } finally {
            return ret;
        }
    }


    private static BrandType GetBrandType(){
        // Matches Build.BRAND case-insensitively against four names; any other brand, including
        // one that only contains one of them, maps to Unknown.
        String curBrand = android.os.Build.BRAND;
        if(curBrand.equalsIgnoreCase("huawei")){
            return BrandType.HUAWEI;
        }else if(curBrand.equalsIgnoreCase("xiaomi")) {
            return BrandType.Xiaomi;
        }else if(curBrand.equalsIgnoreCase("oppo")){
            return BrandType.Oppo;
        }else if(curBrand.equalsIgnoreCase("vivo")){
            return BrandType.Vivo;
        }else{
            return BrandType.Unknown;
        }
    }
}
