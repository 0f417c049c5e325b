/*
 * Outcome labels for a check of a vendor channel.
 */
package com.belmeno.mgpa.vendor;

public enum VendorCheckResult {
  VMP_SUCCESS,
  VMP_FAILED,
  TGPA_BINDER_AUTH_FAILED,
  TGPA_BINDER_NOT_SUPPORT
}
