/*
 * Game-side callback that receives the SDK's typed download events and keyed text notices.
 */
package com.belmeno.mgpa;

import com.belmeno.mgpa.data.key.DownloadEventType;

/**
 * The game's receiver of the SDK's events and notices.
 */
public interface MgpaCallback {
    void onEvent(DownloadEventType type, String data);

    void onNotify(int key, String text);
}
