package com.belmeno.mgpa.vendor;

import com.belmeno.mgpa.toolkit.util.LogUtil;
import com.belmeno.mgpa.vendorsdk.v2_0.ICallBack;

/**
 * TGPA 2.0 callback.
 * If TGPA 2.0 has notice, it will call the method.
 */
class Tgpa2GameCallback extends ICallBack.Stub {

  private final Tgpa2Proxy proxy;

  // Initialize.
  Tgpa2GameCallback(Tgpa2Proxy proxy){
    this.proxy = proxy;
  }

  @Override
  public void systemCallBack(String type, String value) {
    // Exceptions from handling, such as a non-numeric thermal value, are caught and logged so they
    // do not reach the binder caller.
    try {
      this.proxy.onCallback(type, String.valueOf(value));
    } catch (Exception e) {
      LogUtil.d("TGPA_Vendor", "tgpabinder2: systemCallBack: exception.");
    }
  }
}
