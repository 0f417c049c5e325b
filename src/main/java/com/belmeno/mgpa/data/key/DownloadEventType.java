/*
 * The kinds of download event handed to the game's callback together with their data.
 */
package com.belmeno.mgpa.data.key;

public enum DownloadEventType {
    VENDOR,
    VACANT_DOWNLOAD
}
