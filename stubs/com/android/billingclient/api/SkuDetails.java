/* Stand-in for Play Billing's SkuDetails (not served): the product as the stand-in store lists it. */
package com.android.billingclient.api;

public class SkuDetails {
    private final String sku;
    private final String type;

    SkuDetails(String sku, String type) {
        this.sku = sku;
        this.type = type;
    }

    public String getSku() {
        return sku;
    }

    public String getType() {
        return type;
    }

    /**
     * Fixed for any id; Play Billing gives store-set texts and prices.
     */
    public String getTitle() {
        return "No ads (" + sku + ")";
    }

    public String getDescription() {
        return "Removes every ad";
    }

    public String getPrice() {
        return "€1.99";
    }

    public String getOriginalPrice() {
        return "€2.99";
    }
}
