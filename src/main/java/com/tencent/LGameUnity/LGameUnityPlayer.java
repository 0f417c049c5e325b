/*
 * Extends UnityPlayer so keyboard input goes through LGameSoftInputDialog. Calls from Unity run on
 * other threads, so show and the setters post to the activity's UI thread. On Lollipop and later,
 * hide is queued and run on the GL thread at the start of executeGLThreadJobs, before Unity's own
 * jobs. The dialog reference is the shared state, guarded by the player's lock in show and hide,
 * and the dialog reports text and selection back through the two report methods, which forward to
 * UnityPlayer.
 */
package com.tencent.LGameUnity;

import android.app.Activity;
import android.content.Context;

import com.unity3d.player.UnityPlayer;

import java.util.concurrent.ConcurrentLinkedQueue;

public class LGameUnityPlayer extends UnityPlayer
{
	LGameSoftInputDialog lgameSoftInputDialog = null;
	/**
	 * Return key index handed to each new dialog; -1 gives the done action.
	 */
	int softKeboardReturnKey = -1;
	/**
	 * A concurrent queue, so hide can add jobs from any thread while the GL thread polls them.
	 */
	private final ConcurrentLinkedQueue<Runnable> lgameGLEvents = new ConcurrentLinkedQueue<Runnable>();  //!< jobs to be run on GL Thread;
	
	public LGameUnityPlayer(Context context)
	{
		super(context);
	}
	
	@SuppressWarnings("deprecation")
	public void showSoftInput(final String sOrg,
		final int iInputType, final boolean bAutocorrection, final boolean bMultiline, final boolean bSecure,
		final boolean bAlert, final String placeholder, final int iCharacterLimit, final boolean hideInputField)
	{
		// Captured so the runnable locks on the player rather than on itself.
		final LGameUnityPlayer player = this;
	    runOnUiThread(new Runnable() 
        {
            public void run() 
            {
                synchronized (player) {
                    // A dialog still shown is dismissed before it is replaced.
                    if (lgameSoftInputDialog != null) {
                        lgameSoftInputDialog.dismiss();
                    }
                    // Each dialog gets the return key index current at the time it is shown.
                    lgameSoftInputDialog = new LGameSoftInputDialog(LGameUnityPlayer.this.getContext(), player, 
                        sOrg, iInputType, bAutocorrection, bMultiline, bSecure, bAlert, placeholder, iCharacterLimit, hideInputField, softKeboardReturnKey);
                    lgameSoftInputDialog.show();
                }
            }
        });
	}
	
	public void hideSoftInput()
	{
        Runnable hideSoftInput = new Runnable() 
        {
            public void run() 
            {
                // Locked like show, since on the GL thread the two may run at once.
                synchronized (LGameUnityPlayer.this) {
                    if(lgameSoftInputDialog != null)
                    {
                        lgameSoftInputDialog.dismiss();
                        lgameSoftInputDialog = null;
                    }
                }
            }
        }; 	
        // On Lollipop and later the hide waits until executeGLThreadJobs next runs; before that it
        // goes to the UI thread.
        if (PlatformSupport.LOLLIPOP_SUPPORT)
        {
            lgameGLEvents.add(hideSoftInput);
        }
        else
        {
            runOnUiThread(hideSoftInput);
        }
	}

    public void setSoftInputStr(final String str)
    {
        runOnUiThread(new Runnable() {
            public void run() {
                // A null string is skipped because the dialog's setSoftInputStr calls length on
                // it.
                if(lgameSoftInputDialog != null && str != null)
                {
                    lgameSoftInputDialog.setSoftInputStr(str);
                }
            }
        });
    }

    public void setCharacterLimit(final int chara_limit)
    {
        runOnUiThread(new Runnable()
        {
            public void run()
            {
                if (lgameSoftInputDialog != null)
                {
                    lgameSoftInputDialog.setCharacterLimit(chara_limit);
                }
            }
        });
    }

    public void setSelection(final int selStart, final int selLen)
    {
        runOnUiThread(new Runnable()
        {
            public void run()
            {
                if (lgameSoftInputDialog != null)
                {
                    lgameSoftInputDialog.setSelection(selStart, selLen);
                }
            }
        });
    }

    /**
     * Pass through unchanged to UnityPlayer; the dialog calls this with event 0 for edits and
     * event 1 for the final string.
     */
    public void reportSoftInputStr(String s, int event, boolean canceled)
    {
        super.reportSoftInputStr(s, event, canceled);
    }

    public void reportSoftInputSelection(int selStart, int selLen)
    {
        super.reportSoftInputSelection(selStart, selLen);
    }

    /**
     * When the context is not an Activity, the runnable is dropped and never runs.
     */
    void runOnUiThread(Runnable r) {
        Context c = getContext();
        if (c instanceof Activity) {
            ((Activity) c).runOnUiThread(r);
        }
    }

    /**
     * Polls until the queue is empty, so jobs added during the drain also run in this call, before
     * Unity's own GL jobs.
     */
    public void executeGLThreadJobs() {
        while (true) {
            Runnable job = lgameGLEvents.poll();
            if (job == null) {
                break;
            }
            job.run();
        }
        
        super.executeGLThreadJobs();
    }

    public void windowFocusChanged(boolean bFocus)
    {
        // Sends a null final string with event 1 when the game window regains focus while a dialog
        // exists.
        if(bFocus && lgameSoftInputDialog != null)
        {
            //unity 程序window重新获得焦点时，上报输入结束
            reportSoftInputStr(null, 1, false);
        }
        super.windowFocusChanged(bFocus);
    }
	
	/**
	 * Takes effect for the next dialog shown, which reads the value in its constructor; the open
	 * dialog's field is updated as well.
	 */
	public void setKeyboardReturnKey(int returnKey)
	{
		softKeboardReturnKey = returnKey;
		if(lgameSoftInputDialog != null)
		{
			lgameSoftInputDialog.iReturnKey = returnKey;
		}
	}
}
