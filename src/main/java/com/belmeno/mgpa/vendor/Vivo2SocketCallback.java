/*
 * Handles the Vivo 2 socket bind outcome: on success it records this proxy's type as the current
 * vendor and marks the vendor available before ending the check; on failure it only ends the
 * check.
 */
package com.belmeno.mgpa.vendor;

import com.belmeno.mgpa.data.cache.GameStateHelper;
import com.belmeno.mgpa.toolkit.util.LogUtil;

/**
 * Bind callback for Vivo 2 Socket.
 */
class Vivo2SocketCallback implements VendorBindListener {

  private final Vivo2SocketProxy proxy;

  // Initial.
  Vivo2SocketCallback(Vivo2SocketProxy proxy){
    this.proxy = proxy;
  }

  @Override
  public void onBound() {
    LogUtil.d("TGPA_Vendor", " vivo2 socket is available. sdk_type: " + this.proxy.getType().getValue());
    // Record current vendor type.
    VendorStatus.currentType = this.proxy.getType();
    GameStateHelper.setVendorAvailable(true);
    this.proxy.finishCheck();
  }

  @Override
  public void onBindFailed() {
    this.proxy.finishCheck();
  }
}
