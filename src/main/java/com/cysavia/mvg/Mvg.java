/*
 * Declares static entry points into native code, taking ids, strings, objects or state codes. Two
 * plain Java methods sit beside them: one returns a fixed result, the other checks the platform
 * API level before passing its arguments on.
 */
package com.cysavia.mvg;

import android.app.Application;
import android.os.Build;

public class Mvg {
  public final static int FOREGROUND_EVENT = 1;
  public final static int BACKGROUND_EVENT = 2;

  /**
   * Always answers 0.
   */
  public static int SN( Application thisApp, byte[] fileContents, String lastLoggedInName )
  {
    return 0;
  }

  public native static boolean SendDataString(int id, String landingPage);

  public native static boolean SendDataObj(int id, Object arg[]);

  public native static long InitUnity(Object context);

  public native static boolean SendDataInt(int a, int b);

  public native static long LogoutEvent();

  public native static long Init(Application context, String environment);

  public native static long LoginEvent(String asyncScript, String fileEndpoint);

  public native static long AppEvent(int state);

  public native static boolean IsConnected();

  public native static int GetState();


  /**
   * Passes the object and string on to LoginEvent.SN.
   *
   * @return -1 below API level 24, 0 otherwise
   */
  public static int SSPCSV(Object obj, String str) {
    // The early return means LoginEvent.SN is never reached on API level 23 or lower.
    if (Build.VERSION.SDK_INT < 24)
    {
      return -1;
    }

    LoginEvent.SN(obj, str);
    return 0;
  }
}
