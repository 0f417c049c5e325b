/*
 * connectThread is left for subclasses to set and test, as Vivo2SocketProxy does to skip a connect
 * while an earlier one is still running.
 */
package com.belmeno.mgpa.vendor;

/**
 * A channel reached through a local socket on its own connect thread.
 */
public abstract class SocketProxy extends VendorProxy {
  protected Thread connectThread;

  public abstract void connect(VendorBindListener listener);

  public abstract String getName();
}
