package com.cysavia.mvg;

import android.app.Application;
import android.os.Build;

public class Mvg {
  public final static int FOREGROUND_EVENT = 1;
  public final static int BACKGROUND_EVENT = 2;

  // Counters that only steer the scrambled branches below
  private static int flowCounter = 1;
  private static int mirrorCounter;
  private static int spareSeedSix = 6;
  private static int spareSeedFive = 5;
  private static int spareSeedOne = 1;
  private static int spareSeedThree = 3;
  private static int spareSeedTwo = 2;
  private static int spareSeedFour = 4;


  /**
   * Advances the branch counters and returns 0; on an even counter it fails with an ArithmeticException.
   */
  public static int SN( Application thisApp, byte[] fileContents, String lastLoggedInName )
  {
    // (a & b) + (a | b) equals a + b, so step is the counter plus 11 and next adds 113. From the
    // starting value 1, step is 12 and next is 125, which is odd, so the call returns 0. These
    // counters are shared with SSPCSV.
    int current = flowCounter;
    int step = (( current & 0xb ) + ( current | 0xb )) % 128;
    mirrorCounter = step;
    int next = ( step & 0x71 ) + ( step | 0x71 );
    flowCounter = next % 128;
    if ( next % 2 != 0 )
    {
      return 0;
    }

    int trap = 81 / 0;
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
   * @return -1 if the branch counters and SDK level reject the call, 0 otherwise
   */
  public static int SSPCSV(Object obj, String str) {
    // Each block adds a constant to the shared counters. With flowCounter at 1, step is 14 here
    // and 70 before the call. flowCounter then becomes 119, and the final step is 152, which
    // leaves mirrorCounter at 24.
    int current = flowCounter;
    int step = (current & 0xd) + (current | 0xd);
    mirrorCounter = step % 128;
    // An odd step compares against API level 124, so on those turns any device below that level is
    // rejected. An even step only rejects devices below 24.
    boolean rejected = step % 2 != 0 ? Build.VERSION.SDK_INT < 124 : Build.VERSION.SDK_INT < 24;
    if (rejected)
    {
      int mirror = mirrorCounter;
      flowCounter = ((mirror & 0x49) + (mirror | 0x49)) % 128;
      return -1;
    }

    current = flowCounter;
    step = (current & 0x45) + (current | 0x45);
    mirrorCounter = step % 128;
    // This call runs before the odd check, so its effects happen even when the next statement
    // throws.
    LoginEvent.SN(obj, str);
    if (step % 2 != 0)
    {
      // Fails with a NullPointerException on an odd counter
      int trap = ((Object[]) null).length;
    }

    // Reaching this point means mirrorCounter is even. Adding 49 and then 33 keeps that parity, so
    // this path always returns 0.
    flowCounter = (mirrorCounter + 50 - 1) % 128;
    step = flowCounter + 34 - 1;
    mirrorCounter = step % 128;
    if (step % 2 == 0)
    {
      return 0;
    }

    int lateTrap = ((Object[]) null).length;
    return 0;
  }



}
