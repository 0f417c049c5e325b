/*
 * Talks to a game-center content provider on every call, keeping no state between calls; every
 * method is a no-op or returns its fallback below API 24. getFilePath queries the provider by MD5
 * and returns the first row whose MD5 matches, whose state is 2 and whose path is non-empty, or
 * else "none". isSupported reads a support flag from the same provider. onUpdateFinished asks the
 * provider to delete its file records, with the success flag in the URI, unless a marker file is
 * present. Each provider call opens its own client and closes it, and any cursor, in finally.
 */
package com.belmeno.mgpa.prefile;

import android.content.ContentProviderClient;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.belmeno.mgpa.toolkit.util.AppUtil;
import com.belmeno.mgpa.toolkit.util.CloserUtil;
import com.belmeno.mgpa.toolkit.util.FileUtil;

import java.io.File;
import java.util.List;

public class XiaomiPreFileMover implements  FileMover{
    private ContentProviderClient createProviderClient() {
        Uri uri = Uri.parse("content://com.xiaomi.gamecenter.preload/");
        ContentProviderClient client = null;
        if (Build.VERSION.SDK_INT >= 24) {
            client = AppUtil.getAppContext().getContentResolver().acquireUnstableContentProviderClient(uri);
        }

        return client;
    }

    @Override
    public String getFilePath(String fileMd5, String fileName) {
        if (Build.VERSION.SDK_INT < 24) {
            return "none";
        }

        ContentProviderClient client = null;
        Cursor cursor = null;
        try {

            client = createProviderClient();
            // Null when no provider is registered for the authority.
            if (client == null) {
                return  "none";
            }

            // The MD5 is appended to a URI that already carries query=list, so both parameters
            // reach the provider.
            cursor = client.query(
                    Uri.parse("content://com.xiaomi.gamecenter.preload/game_source?query=list").buildUpon().appendQueryParameter("md5", fileMd5).build(),
                    null,
                    null,
                    null
                    ,null
            );
            if (cursor == null) {
                return  "none";
            }

            int columnIndexOfMd5 = cursor.getColumnIndex("md5");
            int columnIndexOfFilePath = cursor.getColumnIndex("fileUri");
            int columnIndexOfState = cursor.getColumnIndex("state");

            // If any of the three columns is missing, no row can be judged, so the lookup gives
            // up.
            if (columnIndexOfMd5 < 0 || columnIndexOfFilePath < 0 || columnIndexOfState < 0) {
                return "none";
            }

            // Rows are scanned in order and the first qualifying one wins; the MD5 is rechecked
            // per row rather than trusting the provider's filter.
            while (cursor.moveToNext()) {
                String md5 = cursor.getString(columnIndexOfMd5);
                String path = cursor.getString(columnIndexOfFilePath);
                int state = cursor.getInt(columnIndexOfState);

                if (fileMd5.equals(md5) && state == 2 && !TextUtils.isEmpty(path)) {
                    return path;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed before the client that produced it.
            CloserUtil.close(cursor);
            CloserUtil.close(client);
        }

        return "none";
    }

    @Override
    public void reportState(String fileMd5, boolean success, String fullPath) {
        //do nothing
    }

    @Override
    public void onUpdateFinished(boolean success) {
        if (Build.VERSION.SDK_INT < 24) {
            return;
        }

        ContentProviderClient client = null;

        try{
            // A marker file in the pre-download directory keeps the pre-downloaded files from being deleted
            String path = AppUtil.getTGPAPreDownloadDir() + File.separator + "noDeletePD.tmp";
            File file = new File(path);
            // When the marker exists, the provider is not contacted at all.
            if (FileUtil.isFileExsits(file)) {
                return;
            }
            client = createProviderClient();

            // Only the finished flag differs between outcomes; both branches delete through the
            // same game_source path.
            if (success) {
                client.delete(Uri.parse("content://com.xiaomi.gamecenter.preload/game_source?finished=true"), null, null);
            } else {
                client.delete(Uri.parse("content://com.xiaomi.gamecenter.preload/game_source?finished=false"), null, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            CloserUtil.close(client);
        }
    }

    @Override
    public boolean isSupported() {
        if (Build.VERSION.SDK_INT < 24) {
            return false;
        }

        Cursor cursor = null;
        ContentProviderClient client = null;
        boolean supported = false;
        try {
            client = createProviderClient();
            if (client == null) {
                return false;
            }
            cursor = client.query(Uri.parse("content://com.xiaomi.gamecenter.preload/game_source?query=support"), null, null, null, null);
            // The flag is the first column of the first row; any value but 2 counts as supported,
            // e.g. 0 or 1, while a null or empty cursor counts as unsupported.
            if (cursor != null && cursor.moveToFirst() && cursor.getInt(0) != 2) {
                supported = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            CloserUtil.close(cursor);
            CloserUtil.close(client);
        }

        // An exception leaves supported false.
        return supported;
    }

    @Override
    public boolean supportsFileList(List<String> fileList) {
        return false;
    }

    @Override
    public void reportAction(boolean start) {
        //do nothing
    }
}
