/*
 * Builds intents that show a URL in a browser. createBrowserIntent prefers a Custom Tab hosted by
 * the system default browser. Failing that, it uses the first browser whose package exposes a
 * Custom Tabs service, and otherwise returns a plain view intent. hasCustomTabsService performs
 * that package check, while openInBrowser starts a plain view intent at once.
 */
package com.cysavia.account.rso.android;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabsIntent;

import java.util.List;

public class NativeBrowser {
    /**
     * This is the intent Android uses to filter for browser applications.
     */
    static final Intent BROWSER_INTENT = new Intent(Intent.ACTION_VIEW, Uri.fromParts("http", "", null));

    /**
     * The new-task flag lets this start from a context that is not an Activity, which Android
     * otherwise rejects.
     */
    static void openInBrowser(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Returns the intent without starting it; the caller decides how to launch it.
     */
    public static Intent createBrowserIntent(Context context, String urlString) {
        PackageManager pm = context.getPackageManager();
        Uri uri = Uri.parse(urlString);
        CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
        customTabsIntent.intent.setData(uri);
        customTabsIntent.intent.putExtra(Intent.EXTRA_REFERRER, Uri.parse("android-app://" + context.getPackageName()));

        // If not otherwise specified, prefer the OS's default browser, if at all possible.
        ResolveInfo defaultBrowser = pm.resolveActivity(BROWSER_INTENT, 0);
        if (defaultBrowser != null &&
                hasCustomTabsService(pm, defaultBrowser.activityInfo.packageName)) {
            customTabsIntent.intent.setPackage(defaultBrowser.activityInfo.packageName);
            return customTabsIntent.intent;
        }

        // Otherwise use the first browser that supports custom tabs.
        List<ResolveInfo> resolveList = pm.queryIntentActivities(BROWSER_INTENT, 0);
        // Browsers are tried in the order queryIntentActivities returns them, so that order picks
        // the winner when the default browser lacks support.
        for (ResolveInfo info : resolveList) {
            if (hasCustomTabsService(pm, info.activityInfo.packageName)) {
                customTabsIntent.intent.setPackage(info.activityInfo.packageName);
                return customTabsIntent.intent;
            }
        }

        // No custom tabs service found: fall back to a plain view intent.
        return new Intent(Intent.ACTION_VIEW, Uri.parse(urlString));
    }

    /**
     * True when the named package declares a service for the Custom Tabs action; setting the
     * package keeps services of other apps from matching.
     */
    private static boolean hasCustomTabsService(PackageManager pm, String packageName) {
        Intent serviceIntent = new Intent();
        serviceIntent.setAction("android.support.customtabs.action.CustomTabsService");
        serviceIntent.setPackage(packageName);
        ResolveInfo serviceInfo = pm.resolveService(serviceIntent, 0);
        return serviceInfo != null;
    }

}
