/*
 * Wraps an in-app purchase client chosen at run time by class name and forwards purchase, consume,
 * product-query and lifecycle calls to it. Results go back to native code through updateNative,
 * which adds the static pointer set by the latest constructor call. The constructor leaves the
 * client null when the vendor string is empty or loading fails, so each forwarding method needs a
 * successfully created client first.
 */
package com.cysavia.payments.iap;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;

public class InAppPurchaseManager {
  public final static String TAG = "pay-mobile";
  private InAppPurchaseClient client;
  private String appPackageName;
  /**
   * Static, so every instance shares one native pointer, and building a second manager replaces it
   * for all of them.
   */
  private static long nativeInAppPurchasePtr;

  public static void updateNative(int responseType, InAppPurchaseResponse response) {
    InAppPurchaseManager.updateNative(responseType, response, nativeInAppPurchasePtr);
  }

  public static native void updateNative(int responseType, InAppPurchaseResponse response, long ptr);

  public InAppPurchaseManager(String vendor, Context ctx, long _nativePtr) {
    appPackageName = ctx.getPackageName();
    nativeInAppPurchasePtr = _nativePtr;
    if(vendor.isEmpty()) {
      return;
    }

    // Reflection needs the vendor class to have a public constructor taking a single Context. Any
    // failure is reported to native code as ClientInitialized with FailedToInitialize (code 2),
    // and the client stays null.
    try {
      client = (InAppPurchaseClient) Class.forName(vendor)
           .getConstructor(Context.class)
           .newInstance(ctx);
    } catch (Exception e) {
      Log.e(TAG, "InAppPurchaseManager: Failed to instantiate payments client.", e);
      updateNative(IapResponseType.ClientInitialized, new InAppPurchaseResponse(IapResponseCode.FailedToInitialize, e.getMessage()));
    }

  }

   public interface IapResponseCode {
    int Success = 0;
    int Initialized = 1;
    int FailedToInitialize = 2;
    int GenericError = 3;
    int PermissionDenied = 4;
    int PurchaseCancelled = 5;
    int PurchaseInProgress = 6;
    int PurchaseFailed = 7;
    int PurchaseNotConsumed = 8;
    int PurchaseConsumed = 9;
    int ProductNotAvailable = 10;
    int Error = 11;
  }

  public void init() {
    client.init();
  }

  public void init(boolean includeHistory) {
    client.init(includeHistory);
  }

  public void updateUserIdentifier(String playerId) {
    client.setUserIdentifier(playerId);
  }

   public String getPackageName() {
    return appPackageName;
  }

  public interface IapResponseType {
    int ClientInitialized = 101;
    int PurchasesUpdated = 102;
    int ProductsRequestResponse = 103;
    int ConsumeResponse = 104;
    int PendingTransactionRequestResponse = 105;
  }

  public void purchase(String product, String type) {
    client.purchase(product, type);
  }


  public void consumeTransaction(String token) {
    client.consume(token);

  }

    public void requestProducts(String[] productIds) {
        client.requestProducts(Arrays.asList(productIds));
    }

    public void destroy() {
    client.destroy();
  }
}
