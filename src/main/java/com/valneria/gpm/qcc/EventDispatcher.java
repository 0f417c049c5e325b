package com.valneria.gpm.qcc;

import com.valneria.gpm.utils.GPMLogger;

class EventDispatcher {
    static void dispatchEvent(int eventId, String info) {
        GPMLogger.d("event " + eventId + ": " + info);
    }
}
