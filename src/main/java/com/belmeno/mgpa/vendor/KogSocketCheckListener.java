/*
 * Bind listener for the kog socket proxy. On success it records the proxy's type as the current
 * vendor and raises the vendor flag, then ends the check; on failure it only ends the check.
 */
package com.belmeno.mgpa.vendor;

import com.belmeno.mgpa.data.cache.GameStateHelper;
import com.belmeno.mgpa.toolkit.util.LogUtil;

class KogSocketCheckListener implements VendorBindListener {

  private final KogSocketProxy proxy;

  KogSocketCheckListener(KogSocketProxy proxy) {
    this.proxy = proxy;
  }

  @Override
  public void onBound() {
    LogUtil.d("TGPA_Vendor", " kog socket is available. sdk_type: " + this.proxy.getType().getValue());
    VendorStatus.currentType = this.proxy.getType();
    GameStateHelper.setVendorAvailable(true);
    // Runs after currentType is set, so finishCheck logs the channel as available.
    this.proxy.finishCheck();
  }

  @Override
  public void onBindFailed() {
    this.proxy.finishCheck();
  }
}
