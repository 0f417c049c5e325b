/*
 * Subclasses supply start and getType. checkState moves from NotCheck to Finished once, through
 * finishCheck. Availability is derived by comparing the shared VendorStatus.currentType with this
 * proxy's type.
 */
package com.belmeno.mgpa.vendor;

import com.belmeno.mgpa.toolkit.util.LogUtil;

import java.util.HashMap;

/**
 * A phone maker's performance channel. start() binds or connects and ends the check; channels
 * without a game-info path log and drop the game's messages.
 */
public abstract class VendorProxy {
  volatile CheckState checkState = CheckState.NotCheck;

  public abstract void start();

  public abstract VendorType getType();

  public void onMessage(int type, String message) {
    LogUtil.d("TGPA_Vendor", getType() + ": no game info path, dropped message " + type);
  }

  public void onMap(HashMap<String, String> map) {
    LogUtil.d("TGPA_Vendor", getType() + ": no game info path, dropped map " + map);
  }

  /**
   * Both event paths lead to onMessage and onMap, so a subclass that overrides those two handles
   * events as well.
   */
  public void onEvent(int event, String ret) {
    onMessage(event, ret);
  }

  public void onMapEvent(HashMap<String, String> map) {
    onMap(map);
  }

  public String getVersion() {
    return "ERROR";
  }

  public boolean isAvailable() {
    // Only one proxy can be available at a time, because currentType holds a single value; the
    // most recent successful check wins.
    return VendorStatus.currentType == getType();
  }

  void finishCheck() {
    if (checkState != CheckState.Finished) {
      checkState = CheckState.Finished;
      LogUtil.d("TGPA_Vendor", getType() + ": check finished, available: " + isAvailable());
    }
  }
}
