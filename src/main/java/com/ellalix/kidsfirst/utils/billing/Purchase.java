package com.ellalix.kidsfirst.utils.billing;

/**
 * An owned product. mOriginalJson is the purchase as Google Play reports it, which the app sends to
 * its server as the receipt.
 */
public class Purchase {
    public final String mOriginalJson;
    private final String mSku;

    Purchase(String sku, String originalJson) {
        mSku = sku;
        mOriginalJson = originalJson;
    }

    public String getSku() {
        return mSku;
    }
}
