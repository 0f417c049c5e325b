/*
 * Stand-in for the Unity engine's player view. It holds the statics the game's code reads, logs
 * each message sent to a Unity object (tag "Unity") and each player call, and keeps the thread
 * and running flags: startUnityMainThread marks the thread started, a resume after that marks
 * Unity running. It draws a plain solid colour with the word "Unity" where the player is.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.InputEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

public class UnityPlayer extends FrameLayout {
    private static final String TAG = "Unity";

    public static Activity currentActivity;
    public static volatile boolean IsUnityThreadStarted;
    public static volatile boolean IsUnityRunning;
    public static boolean IsDefaultMode = true;
    public static String CustomNativeDirPath;

    public UnityPlayer(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(0x1B, 0x3A, 0x5C));
        TextView label = new TextView(context);
        label.setText("Unity");
        label.setTextColor(Color.WHITE);
        label.setTextSize(32);
        addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /**
     * Unlike Unity, where this call delivers the message to the named method of the named object
     * in the running engine, this stub only logs it, so no object receives anything.
     */
    public static void UnitySendMessage(String obj, String method, String arg) {
        Log.i(TAG, obj + "." + method + "(" + arg + ")");
    }

    public void startUnityMainThread() {
        IsUnityThreadStarted = true;
        Log.i(TAG, "startUnityMainThread");
    }

    public void resume() {
        if (IsUnityThreadStarted) {
            IsUnityRunning = true;
        }
        Log.i(TAG, "resume running=" + IsUnityRunning);
    }

    /**
     * Here pause only logs, while Unity's pause stops the running player; IsUnityRunning keeps its
     * value until quit.
     */
    public void pause() {
        Log.i(TAG, "pause");
    }

    public void quit() {
        IsUnityThreadStarted = false;
        IsUnityRunning = false;
        Log.i(TAG, "quit");
    }

    public void windowFocusChanged(boolean hasFocus) {
        Log.i(TAG, "windowFocusChanged " + hasFocus);
    }

    public void configurationChanged(Configuration newConfig) {
        Log.i(TAG, "configurationChanged " + newConfig);
    }

    public boolean injectEvent(InputEvent event) {
        Log.i(TAG, "injectEvent " + event);
        return true;
    }

    /** The engine's own GL-thread jobs: none here; subclasses run theirs first. */
    public void executeGLThreadJobs() {
    }

    public void hideSoftInput() {
    }

    /** Event 1 ends the input: the engine hides the input and runs the GL-thread jobs. */
    public void reportSoftInputStr(String text, int event, boolean canceled) {
        Log.i(TAG, "reportSoftInputStr(" + text + ", " + event + ", " + canceled + ")");
        if (event == 1) {
            hideSoftInput();
            new Handler(Looper.getMainLooper()).post(this::executeGLThreadJobs);
        }
    }

    public void reportSoftInputSelection(int selStart, int selLength) {
        Log.i(TAG, "reportSoftInputSelection(" + selStart + ", " + selLength + ")");
    }
}
