/*
 * Looks up pre-downloaded files through a content provider at a fixed authority, and only on API
 * 24 and above. The first getFilePath call loads the provider's file list once into the files map,
 * keyed by name. Every later lookup is answered from that map. onUpdateFinished and reportAction
 * send one-way calls to the same provider, each on a fresh client that is closed in finally.
 * isSupported is independent of the provider and only compares the installed market app's
 * versionCode with a threshold, caching it after the first successful read.
 */
package com.belmeno.mgpa.prefile;

import android.content.ContentProviderClient;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.belmeno.mgpa.toolkit.util.AppUtil;
import com.belmeno.mgpa.toolkit.util.CloserUtil;
import com.belmeno.mgpa.toolkit.util.LogUtil;

import java.util.HashMap;
import java.util.List;

public class HuaweiPreFileMover implements FileMover{
    /**
     * Filled only by loadPreFiles, and a later entry with the same file name overwrites an earlier
     * one.
     */
    public HashMap<String, PreFileInfo> files = new HashMap<>();

    /**
     * Set before the provider call, so a failed, empty or non-zero query is never retried and
     * lookups keep using whatever was cached.
     */
    public boolean queried = false;

    /**
     * -1 means not yet read; if the package lookup throws, it stays -1 and the next isSupported
     * call tries again.
     */
    private long marketVersionCode = -1;

    static class PreFileInfo {

        public PreFileInfo(String uri, String fileName, long length) {

            this.uri = uri;
            this.fileName = fileName;
            this.length = length;
        }
        String uri;
        String fileName;
        long length;

        @Override
        public String toString() {
            return "HuaweiPreFileInfo{" +
                    "uri='" + uri + '\'' +
                    ", fileName='" + fileName + '\'' +
                    ", length=" + length +
                    '}';
        }
    }

    /**
     * Returns null below API 24 or when no provider answers the authority; callers rely on the
     * catch block to absorb the resulting NullPointerException.
     */
    private ContentProviderClient createProviderClient() {
        Uri uri = Uri.parse("content://com.huawei.appgallery.game.CONTENT_URI");
        ContentProviderClient client = null;
        if (Build.VERSION.SDK_INT >= 24) {
            client = AppUtil.getAppContext().getContentResolver().acquireUnstableContentProviderClient(uri);
        }

        return client;
    }

    private void loadPreFiles() {

        if (Build.VERSION.SDK_INT < 24) {
            return;
        }

        ContentProviderClient client = null;
        try {
            queried = true;
            client = createProviderClient();
            Bundle bundle = client.call("queryDetail", "", null);
            // A missing bundle is treated as code 1, so only an explicit 0 lets the arrays be
            // read.
            int returnCode = bundle != null ? bundle.getInt("returnCode") : 1;
            LogUtil.d("TGPA_IFileMover", "[init]: returnCode: " + returnCode);
            if (returnCode != 0) {
                return;
            }

            String[] fileUris = bundle.getStringArray("fileUris");
            long[] fileLengths = bundle.getLongArray("fileLengths");
            String[] fileNames = bundle.getStringArray("fileNames");

            if (null == fileUris || null == fileLengths || null == fileNames) {
                return;
            }

            // Arrays are paired by index up to the shortest one, e.g. 3 URIs, 3 lengths and 2
            // names yield 2 entries.
            int minSize = Math.min(Math.min(fileUris.length, fileLengths.length), fileNames.length);
            for (int i = 0; i < minSize; ++i) {
                PreFileInfo fileInfo = new PreFileInfo(fileUris[i], fileNames[i], fileLengths[i]);
                files.put(fileNames[i], fileInfo);
                LogUtil.d("TGPA_IFileMover", "[init]: add PreFile Info: " + fileInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on the early returns as well, so the client is released on every path.
            CloserUtil.close(client);
        }
    }

    @Override
    public String getFilePath(String fileMd5, String fileName) {
        try {
            // Lazy one-time load on first lookup.
            if (!queried) {
                loadPreFiles();
            }

            PreFileInfo value = files.get(fileName);
            return (value != null) ? value.uri : "none";
        } catch (Exception e) {
            LogUtil.e("TGPA_IFileMover", e.getMessage());
        }

        return "none";
    }

    @Override
    public void reportState(String fileMd5, boolean success, String fullPath) {

    }

    @Override
    public void onUpdateFinished(boolean status) {

        // Only a successful update is reported, and it is always sent as result 0.
        if(!status) return;
        if (Build.VERSION.SDK_INT < 24) {
            return;
        }
        ContentProviderClient client = null;
        try {
            client = createProviderClient();
            Bundle bundle = new Bundle();
            bundle.putInt("result", 0);
            client.call("submitUpdateResult", "", bundle);
        } catch (Exception e) {
            LogUtil.e("TGPA_IFileMover", e.getMessage());
        } finally {
            CloserUtil.close(client);
        }
    }

    @Override
    public boolean isSupported() {
        try {
            if (marketVersionCode == -1) {
                // Throws if the package is not installed, which is caught below and reported as
                // unsupported.
                marketVersionCode = AppUtil.getAppContext().getPackageManager().getPackageInfo("com.huawei.appmarket", 0).versionCode;
            }

            return  marketVersionCode >= 120101302;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public boolean supportsFileList(List<String> fileList) {
        return false;
    }

    @Override
    public void reportAction(boolean start) {
        // Acquired before the version check, but createProviderClient returns null below API 24,
        // so the early return leaves nothing open.
        ContentProviderClient client = createProviderClient();
        if (Build.VERSION.SDK_INT < 24) {
            return;
        }
        try {
            Bundle bundle = new Bundle();
            // The provider receives "START" for true and "END" for false.
            bundle.putString("action", start ? "START" : "END");
            client.call("submitResAction", "", bundle);
        } catch (Exception e) {
            LogUtil.e("TGPA_IFileMover", e.getMessage());
        } finally {
            CloserUtil.close(client);
        }
    }

}
