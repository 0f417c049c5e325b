/*
 * Carries one purchase-client result to native code: a fixed code and message set at construction,
 * plus optional payloads filled by setters (a transaction, pending transactions, products, a
 * purchase token). Payload fields stay null unless set, and toString prints them as null, using
 * Arrays.toString for the arrays.
 */
package com.cysavia.payments.iap;

import java.util.Arrays;

public class InAppPurchaseResponse {
  private final int responseCode;
  private final String responseMessage;

  /**
   * Unlike the code and message, these fields are not final, so a response can be filled in after
   * construction. The arrays are stored and returned as given, not copied.
   */
  private PurchaseTransaction transaction;
  private PurchaseTransaction[] pendingTransactions;
  private Product[] products;
  private String purchaseToken;

  public InAppPurchaseResponse(int responseCode, String responseMessage) {
    this.responseCode = responseCode;
    this.responseMessage = responseMessage;
  }

  public void setTransaction(PurchaseTransaction transaction) {
    this.transaction = transaction;
  }

  public void setPendingTransactions(PurchaseTransaction[] pendingTransactions) {
    this.pendingTransactions = pendingTransactions;
  }

  public void setProducts(Product[] products) {
    this.products = products;
  }

  public void setPurchaseToken(String purchaseToken) {
    this.purchaseToken = purchaseToken;
  }

  public int getResponseCode() {
    return responseCode;
  }

  public String getResponseMessage() {
    return responseMessage;
  }

  public PurchaseTransaction getTransaction() {
    return transaction;
  }

  public PurchaseTransaction[] getPendingTransactions() {
    return pendingTransactions;
  }

  public Product[] getProducts() {
    return products;
  }

  public String getPurchaseToken() {
    return purchaseToken;
  }

  @Override
  public String toString() {
    return "InAppPurchaseResponse{" +
         "responseCode=" + responseCode +
         ", responseMessage='" + responseMessage + '\'' +
         ", transaction=" + transaction +
         ", pendingTransactions=" + Arrays.toString(pendingTransactions) +
         ", products=" + Arrays.toString(products) +
         ", purchaseToken='" + purchaseToken + '\'' +
         '}';
  }
}
