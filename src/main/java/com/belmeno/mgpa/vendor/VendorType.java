/*
 * The kinds of vendor channel, each with a fixed int value that is logged when binding succeeds.
 */
package com.belmeno.mgpa.vendor;

public enum VendorType {
  TGPABINDER2(1),
  KOGSOCKET(2),
  SAMSUNGSDK(3),
  VIVO2SOCKET(4);

  private final int value;

  VendorType(int value) {
    this.value = value;
  }

  public int getValue() {
    return value;
  }
}
