/*
 * The result of one bind or connect attempt; the callers shown invoke exactly one of these methods
 * per attempt.
 */
package com.belmeno.mgpa.vendor;

public interface VendorBindListener {
  void onBound();

  void onBindFailed();
}
