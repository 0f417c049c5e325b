/*
 * Stand-in for the game's expansion-file download service. It answers the client through the
 * client's messenger with its state and progress. It gets no licence (no licence server is
 * reachable from here: the check always refuses), so it reports STATE_FAILED_UNLICENSED and
 * fetches nothing; a pause request reports STATE_PAUSED_BY_REQUEST.
 */
package com.google.android.vending.custom;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.IDownloaderClient;

public class obbDownloaderService extends Service {
    private static final String TAG = "obbDownloaderService";
    private Messenger client;
    private int state;
    private int flags;

    private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DownloaderServiceMarshaller.MSG_SET_DOWNLOAD_FLAGS:
                    flags = msg.arg1;
                    Log.i(TAG, "flags " + flags);
                    break;
                case DownloaderServiceMarshaller.MSG_REQUEST_CLIENT_UPDATE:
                    client = msg.replyTo;
                    sendState();
                    sendToClient(DownloaderClientMarshaller.progressMessage(new DownloadProgressInfo(0, 0, 0, 0f)));
                    break;
                case DownloaderServiceMarshaller.MSG_REQUEST_PAUSE_DOWNLOAD:
                    state = IDownloaderClient.STATE_PAUSED_BY_REQUEST;
                    sendState();
                    break;
                case DownloaderServiceMarshaller.MSG_REQUEST_CONTINUE_DOWNLOAD:
                    checkLicence();
                    sendState();
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    });

    @Override
    public void onCreate() {
        super.onCreate();
        checkLicence();
    }

    /** The licence step: no licence server answers here, so it refuses. */
    private void checkLicence() {
        state = IDownloaderClient.STATE_FAILED_UNLICENSED;
        Log.i(TAG, "licence refused");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    private void sendState() {
        sendToClient(Message.obtain(null, DownloaderClientMarshaller.MSG_ONDOWNLOADSTATE_CHANGED, state, 0));
    }

    private void sendToClient(Message message) {
        if (client == null) {
            return;
        }
        try {
            client.send(message);
        } catch (RemoteException e) {
            Log.e(TAG, "client gone", e);
        }
    }
}
