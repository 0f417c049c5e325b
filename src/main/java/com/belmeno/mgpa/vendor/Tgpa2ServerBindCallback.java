/*
 * Adapts the TGPA 2.0 ServerBindCallback to a VendorBindListener: when the service reports a bind,
 * it logs and calls onBound on the listener it was built with.
 */
package com.belmeno.mgpa.vendor;

import com.belmeno.mgpa.toolkit.util.LogUtil;
import com.belmeno.mgpa.vendorsdk.v2_0.ServerBindCallback;

/**
 * Callback after binding the TGPA 2.0 service.
 */
class Tgpa2ServerBindCallback implements ServerBindCallback {

  private final Tgpa2Proxy proxy;
  private final VendorBindListener callback;

  // Initialize.
  Tgpa2ServerBindCallback(Tgpa2Proxy proxy, VendorBindListener callback) {
    this.proxy = proxy;
    this.callback = callback;
  }

  @Override
  public void bindCallBack() {
    LogUtil.d("TGPA_Vendor", "TgpaServer2Proxy:bindCallBack: success.");
    // A null listener is allowed; then only the log line runs.
    if (this.callback != null) {
      this.callback.onBound();
    }
  }
}
