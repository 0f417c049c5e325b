/*
 * Every operation returns nothing, so product lists, purchases and consumption results arrive only
 * later, through the native update path.
 */
package com.cysavia.payments.iap;

import java.util.List;

/**
 * A store's payments client, made by class name with a public (Context) constructor. It answers
 * through InAppPurchaseManager.updateNative.
 */
public interface InAppPurchaseClient {
    void init();

    void init(boolean includeHistory);

    void setUserIdentifier(String playerId);

    void purchase(String product, String type);

    void consume(String token);

    void requestProducts(List<String> productIds);

    void destroy();
}
