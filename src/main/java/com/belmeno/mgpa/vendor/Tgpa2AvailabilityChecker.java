package com.belmeno.mgpa.vendor;

import android.os.SystemClock;

import com.belmeno.mgpa.toolkit.util.LogUtil;

/**
 * Thread used to check if TGPA is available.
 */
class Tgpa2AvailabilityChecker implements Runnable{

  private final Tgpa2Proxy proxy;

  // Initialize.
  Tgpa2AvailabilityChecker(Tgpa2Proxy proxy) {
    this.proxy = proxy;
  }

  @Override
  public void run() {
    // Gives the bind callback one second to record the TGPA type; if it has not, the check is
    // finished as unavailable.
    SystemClock.sleep(1000);
    // If sdk is unavailable, finish the check.
    if (VendorStatus.currentType != this.proxy.getType()) {
      LogUtil.d("TGPA_Vendor", "tgpabinder2 sdk is not available. ");
      this.proxy.finishCheck();
    }
  }
}
