/*
 * Receives the Samsung game service's bind notification, logs it and passes it on as onBound to
 * the VendorBindListener given at construction.
 */
package com.belmeno.mgpa.vendor;

import com.belmeno.mgpa.toolkit.util.LogUtil;
import com.samsung.android.game.gamelibnew.GameServiceHelper;

/**
 * Callback after binding the Samsung game service.
 */
class SamsungBindListener implements GameServiceHelper.BindListener {

  private final SamsungSdkProxy proxy;
  private final VendorBindListener callback;

  // Initialize.
  SamsungBindListener(SamsungSdkProxy proxy, VendorBindListener callback) {
    this.proxy = proxy;
    this.callback = callback;
  }

  @Override
  public void bindCallBack() {
    LogUtil.d("TGPA_Vendor", "SamSungSdkProxy:bindCallBack: success.");
    // The listener may be null, in which case a successful bind is only logged and no one is
    // notified.
    if (this.callback != null) {
      this.callback.onBound();
    }
  }
}
