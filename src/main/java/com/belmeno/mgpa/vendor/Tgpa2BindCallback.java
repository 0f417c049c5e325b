package com.belmeno.mgpa.vendor;

import com.belmeno.mgpa.data.cache.GameStateHelper;
import com.belmeno.mgpa.data.key.EventKey;
import com.belmeno.mgpa.message.MessageHelper;
import com.belmeno.mgpa.toolkit.util.LogUtil;

/**
 * TGPA 2.0 Availability Check Callback.
 */
class Tgpa2BindCallback implements VendorBindListener {

  private final Tgpa2Proxy proxy;

  // Initialize.
  Tgpa2BindCallback(Tgpa2Proxy proxy){
    this.proxy = proxy;
  }

  @Override
  public void onBound() {
    // Notify TGPA Availability, if TGPA is support, register to monitor TGPA callback.
    if (this.proxy.checkSupportState() == VendorCheckResult.VMP_SUCCESS){
      LogUtil.d("TGPA_Vendor", "tgpabinder2 sdk is available.");
      // Set vendor binder is available.
      GameStateHelper.setVendorAvailable(true);
      // Set vendor type.
      VendorStatus.currentType = this.proxy.getType();
      // Register TGPA callback.
      this.proxy.registerGameCallback();
      // Save the support strategy.
      MessageHelper.setSupportStrategy(this.proxy.getSupportStrategy());
      // Set event report period.
      this.proxy.onCallback(EventKey.EVENT_REPORT_PERIOD.getKey(), String.valueOf(1000));
    }
    // finishCheck runs after every bind, supported or not. The one-second checker covers the case
    // where onBound never arrives.
    this.proxy.finishCheck();
  }

  @Override
  public void onBindFailed() {

  }
}
