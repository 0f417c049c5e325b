/*
 * Written by vendor bind listeners on success and compared against each proxy's type by
 * VendorProxy.isAvailable.
 */
package com.belmeno.mgpa.vendor;

/**
 * The channel whose check succeeded; null until one does.
 */
public class VendorStatus {
  public static volatile VendorType currentType;
}
