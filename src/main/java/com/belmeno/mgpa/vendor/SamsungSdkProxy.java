/*
 * A vendor proxy reached through GameServiceHelper. start builds a listener whose success path
 * records this type as current and raises the vendor flag. It then binds with the app context and
 * starts a separate SamsungSdkChecker thread.
 */
package com.belmeno.mgpa.vendor;

import com.belmeno.mgpa.data.cache.GameStateHelper;
import com.belmeno.mgpa.toolkit.util.AppUtil;
import com.belmeno.mgpa.toolkit.util.LogUtil;
import com.samsung.android.game.gamelibnew.GameServiceHelper;

public class SamsungSdkProxy extends VendorProxy {

  @Override
  public VendorType getType() {
    return VendorType.SAMSUNGSDK;
  }

  @Override
  public void start() {
    VendorBindListener listener = new VendorBindListener() {
      @Override
      public void onBound() {
        LogUtil.d("TGPA_Vendor", " samsung sdk is available. sdk_type: " + getType().getValue());
        VendorStatus.currentType = getType();
        GameStateHelper.setVendorAvailable(true);
        finishCheck();
      }

      @Override
      public void onBindFailed() {
        // finishCheck acts only the first time it is called, so if the check is ended a second
        // time nothing changes.
        finishCheck();
      }
    };
    // Needs AppUtil.init to have run first; otherwise the context passed here is null.
    GameServiceHelper.bind(AppUtil.getAppContext(), new SamsungBindListener(this, listener));
    new Thread(new SamsungSdkChecker(this)).start();
  }
}
