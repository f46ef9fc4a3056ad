/*
 * Stand-in for Play Billing's BillingClient (not served): no store is reached. It answers unpaid:
 * products are listed (while a network is connected), a purchase flow ends unavailable and no purchase is owned, unless a test's
 * own call to setPurchaseSucceedsForTest lets purchase flows succeed.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {
    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int USER_CANCELED = 1;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
    }

    public static final class SkuType {
        public static final String SUBS = "subs";
    }

    /**
     * Static and in memory only: shared by all clients, lost with the process; Play Billing keeps
     * purchases in the store.
     */
    private static final List<Purchase> owned = new ArrayList<>();
    private static boolean purchaseSucceeds;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** For tests only: whether purchase flows succeed; false also forgets what was bought. */
    public static void setPurchaseSucceedsForTest(boolean succeeds) {
        purchaseSucceeds = succeeds;
        if (!succeeds) {
            owned.clear();
        }
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    /**
     * Always reports OK and never disconnects, unlike Play Billing, whose setup can fail and whose
     * service can disconnect.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        handler.post(() -> {
            ready = true;
            stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        android.net.NetworkInfo network = ((android.net.ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            handler.post(() -> responseListener.onSkuDetailsResponse(
                    new BillingResult(BillingResponseCode.SERVICE_UNAVAILABLE, "offline"), null));
            return;
        }
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.skus) {
            details.add(new SkuDetails(sku, params.type));
        }
        handler.post(() -> responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), details));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!purchaseSucceeds) {
            BillingResult result = new BillingResult(BillingResponseCode.BILLING_UNAVAILABLE, "no store here");
            handler.post(() -> listener.onPurchasesUpdated(result, null));
            return result;
        }
        String sku = params.skuDetails.getSku();
        Purchase purchase = new Purchase(sku, "token-" + sku);
        owned.add(purchase);
        BillingResult result = new BillingResult(BillingResponseCode.OK, "");
        handler.post(() -> listener.onPurchasesUpdated(result, new ArrayList<>(java.util.Collections.singletonList(purchase))));
        return result;
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        for (Purchase purchase : owned) {
            if (purchase.getPurchaseToken().equals(params.purchaseToken)) {
                purchase.acknowledged = true;
            }
        }
        handler.post(() -> responseListener.onAcknowledgePurchaseResponse(new BillingResult(BillingResponseCode.OK, "")));
    }

    /**
     * Ignores skuType and returns every owned purchase, unlike Play Billing, which filters by
     * type.
     */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(new ArrayList<>(owned));
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * No checks here; Play Billing's build throws without a listener or
         * enablePendingPurchases.
         */
        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }
}
