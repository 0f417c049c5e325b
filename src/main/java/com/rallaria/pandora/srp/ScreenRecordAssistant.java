/*
 * Gives Unity one static place to create the recorder for the game activity.
 */
package com.rallaria.pandora.srp;

import android.app.Activity;

import com.rallaria.pandora.nsr.IRecorderProtocol;
import com.rallaria.pandora.srp.media.record.ScreenRecordManager;
import com.rallaria.pandora.srp.util.SRCommon;

/**
 * Unity's start of screen recording: the recorder for the game activity, with Unity's listener.
 */
public class ScreenRecordAssistant {
    /**
     * Null until init runs. Each init replaces the recorder with a new one.
     */
    public static IRecorderProtocol mScreenRecordMgr;

    public static void init(Activity game, OnRecordListener listener) {
        // Sets the shared context before the recorder is built and given the listener.
        SRCommon.setContext(game);
        mScreenRecordMgr = new ScreenRecordManager(game);
        mScreenRecordMgr.setRecordListener(listener);
    }
}
