/*
 * Runs on the proxy's connect thread. It opens a LocalSocket to the proxy's name and reports
 * through the listener exactly once: onBound when connect returns, onBindFailed when anything is
 * thrown.
 */
package com.belmeno.mgpa.vendor;

import android.net.LocalSocket;
import android.net.LocalSocketAddress;

import com.belmeno.mgpa.toolkit.util.CloserUtil;
import com.belmeno.mgpa.toolkit.util.LogUtil;

/**
 * Connects to the vendor's local socket. Nothing here speaks its protocol, so a connection only
 * proves the channel is there and is closed again.
 */
class KogSocketConnectTask implements Runnable {

  private final SocketProxy proxy;
  private final VendorBindListener listener;

  KogSocketConnectTask(SocketProxy proxy, VendorBindListener listener) {
    this.proxy = proxy;
    this.listener = listener;
  }

  @Override
  public void run() {
    LocalSocket socket = new LocalSocket();
    try {
      socket.connect(new LocalSocketAddress(proxy.getName()));
    } catch (Throwable e) {
      LogUtil.d("TGPA_Vendor", proxy.getName() + ": connect failed: " + e);
      CloserUtil.close(socket);
      listener.onBindFailed();
      return;
    }
    // The socket is closed before the listener is notified on both paths, so no listener ever runs
    // while the socket is still open.
    CloserUtil.close(socket);
    listener.onBound();
  }
}
