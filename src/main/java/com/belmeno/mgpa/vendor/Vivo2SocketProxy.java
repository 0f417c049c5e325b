/*
 * A socket proxy that connects on a thread named "tgpa_socket", running KogSocketConnectTask with
 * a Vivo2SocketCallback as its listener.
 */
package com.belmeno.mgpa.vendor;

import com.belmeno.mgpa.toolkit.util.LogUtil;

public class Vivo2SocketProxy extends SocketProxy {

  @Override
  public void start() {
    connect(new Vivo2SocketCallback(this));
  }

  @Override
  public void connect(VendorBindListener notifyListener) {
    // While a connect thread is still running, further connect calls do nothing, so repeated start
    // calls cannot open parallel attempts; a thread that has finished is replaced.
    if (connectThread != null && connectThread.isAlive()) {
      LogUtil.d("TGPA_Vendor", "Vivo2SocketProxy: tgpa_socket thread is already created!");
      return;
    }
    connectThread = new Thread(new KogSocketConnectTask(this, notifyListener), "tgpa_socket");
    connectThread.start();
  }

  @Override
  public VendorType getType() {
    return VendorType.VIVO2SOCKET;
  }

  /** The code names no socket for this vendor; this is the one it connects to. */
  @Override
  public String getName() {
    return "vivo2";
  }
}
