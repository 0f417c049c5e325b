package com.belmeno.mgpa.vendor;

import android.os.SystemClock;

import com.belmeno.mgpa.toolkit.util.LogUtil;

/**
 * Thread used to check if Samsung sdk is available.
 */
class SamsungSdkChecker implements Runnable {

  private final SamsungSdkProxy proxy;

  // Initialize.
  SamsungSdkChecker(SamsungSdkProxy proxy) {
    this.proxy = proxy;
  }

  @Override
  public void run() {
    // Gives the bind callback one second to record the Samsung type; if it has not, the check is
    // finished as unavailable.
    SystemClock.sleep(1000);
    // If sdk is unavailable, finish the check.
    if (VendorStatus.currentType != this.proxy.getType() ) {
      LogUtil.d("TGPA_Vendor", "samsung sdk is not available. ");
      this.proxy.finishCheck();
    }
  }
}
