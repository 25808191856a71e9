/* Stand-in for the Play Billing library and store, which no registry here serves. */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Connects at once. Its catalog is what the caller playing the store's part adds; a purchase flow
 * answers unpaid (user cancelled) unless that caller has set it to approve.
 */
public class BillingClient {
    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_ALREADY_OWNED = 7;
    }

    public static final class SkuType {
        public static final String SUBS = "subs";
    }

    private static final Map<String, SkuDetails> catalog = new LinkedHashMap<>();
    private static final List<Purchase> purchases = new ArrayList<>();
    private static boolean approve;

    /** The store's part: offers a subscription at a price and a period such as P1M. */
    public static void addSku(String sku, String price, String period) {
        catalog.put(sku, new SkuDetails(sku, price, period));
    }

    /** The store's part: whether the next purchase flows are paid. */
    public static void approvePurchases(boolean value) {
        approve = value;
    }

    /** The store's part: an empty store with no purchases. */
    public static void reset() {
        catalog.clear();
        purchases.clear();
        approve = false;
    }

    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /**
     * Calls back at once on the calling thread; Play Billing answers later, after binding to the
     * store.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        ready = true;
        stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
    }

    public boolean isReady() {
        return ready;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> found = new ArrayList<>();
        for (String sku : params.skus) {
            if (catalog.containsKey(sku)) found.add(catalog.get(sku));
        }
        responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), found);
    }

    public void queryPurchasesAsync(String skuType, PurchasesResponseListener responseListener) {
        responseListener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK), new ArrayList<>(purchases));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (approve) {
            Purchase purchase = new Purchase(params.skuDetails.getSku());
            purchases.add(purchase);
            listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), Collections.singletonList(purchase));
        } else {
            listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null);
        }
        return new BillingResult(BillingResponseCode.OK);
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * Accepts a null listener and no enablePendingPurchases call; Play Billing throws for
         * either.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
