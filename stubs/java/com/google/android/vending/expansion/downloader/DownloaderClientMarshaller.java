/*
 * Stand-in for the store's expansion-file downloader library: the client's stub binds the
 * download service and hands the service's state and progress messages to the client, and the
 * start helper starts the service unless the main expansion file is already there.
 */
package com.google.android.vending.expansion.downloader;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import java.io.File;

public class DownloaderClientMarshaller {
    public static final int MSG_ONDOWNLOADSTATE_CHANGED = 10;
    public static final int MSG_ONDOWNLOADPROGRESS = 11;
    public static final String EXTRA_PENDING_INTENT = "EPI";
    public static final int NO_DOWNLOAD_REQUIRED = 0;
    public static final int LVL_CHECK_REQUIRED = 1;

    public static IStub CreateStub(final IDownloaderClient client, final Class<?> downloaderService) {
        final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_ONDOWNLOADSTATE_CHANGED) {
                    client.onDownloadStateChanged(msg.arg1);
                } else if (msg.what == MSG_ONDOWNLOADPROGRESS) {
                    Bundle p = msg.getData();
                    client.onDownloadProgress(new DownloadProgressInfo(p.getLong("total"), p.getLong("progress"),
                            p.getLong("remaining"), p.getFloat("speed")));
                }
            }
        });
        final ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                client.onServiceConnected(new Messenger(service));
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        return new IStub() {
            private boolean bound;

            @Override
            public void connect(Context context) {
                bound = context.bindService(new Intent(context, downloaderService), connection, Context.BIND_DEBUG_UNBIND);
            }

            @Override
            public void disconnect(Context context) {
                if (bound) {
                    context.unbindService(connection);
                    bound = false;
                }
            }

            @Override
            public Messenger getMessenger() {
                return messenger;
            }
        };
    }

    /** The message the service sends for a progress report. */
    public static Message progressMessage(DownloadProgressInfo info) {
        Message message = Message.obtain(null, MSG_ONDOWNLOADPROGRESS);
        Bundle data = new Bundle();
        data.putLong("total", info.mOverallTotal);
        data.putLong("progress", info.mOverallProgress);
        data.putLong("remaining", info.mTimeRemaining);
        data.putFloat("speed", info.mCurrentSpeed);
        message.setData(data);
        return message;
    }

    /**
     * Only checks that the main expansion file exists, at any size, and otherwise always starts
     * the service and returns LVL_CHECK_REQUIRED; the library's version reads its download records
     * and file sizes and can also return DOWNLOAD_REQUIRED.
     */
    public static int startDownloadServiceIfRequired(Context context, PendingIntent notificationClient,
                                                     Class<?> serviceClass) throws PackageManager.NameNotFoundException {
        int versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        String mainFile = Helpers.generateSaveFileName(context, Helpers.getExpansionAPKFileName(context, true, versionCode));
        if (new File(mainFile).exists()) {
            return NO_DOWNLOAD_REQUIRED;
        }
        Intent intent = new Intent(context, serviceClass);
        intent.putExtra(EXTRA_PENDING_INTENT, notificationClient);
        context.startService(intent);
        return LVL_CHECK_REQUIRED;
    }
}
