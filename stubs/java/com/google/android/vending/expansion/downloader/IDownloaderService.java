/* Stand-in for the store's expansion-file downloader library: the service's requests. */
package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

/**
 * Lacks the library's requestAbortDownload and requestDownloadStatus.
 */
public interface IDownloaderService {
    int FLAGS_DOWNLOAD_OVER_CELLULAR = 1;

    void setDownloadFlags(int flags);

    void onClientUpdated(Messenger clientMessenger);

    void requestPauseDownload();

    void requestContinueDownload();
}
