/*
 * An immutable pair of a download event type and its string data; a producer builds it and
 * MessageCenter.post unpacks it for the game's callback.
 */
package com.belmeno.mgpa.message;

import com.belmeno.mgpa.data.key.DownloadEventType;

public class MessageEvent {
    private final DownloadEventType type;
    private final String data;

    public MessageEvent(DownloadEventType type, String data) {
        this.type = type;
        this.data = data;
    }

    public DownloadEventType getType() {
        return type;
    }

    public String getData() {
        return data;
    }
}
