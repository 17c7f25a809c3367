package com.ellalix.kidsfirst.utils.billing;

import java.util.HashMap;
import java.util.Map;

/**
 * The products the user owns, by product id.
 */
public class Inventory {
    private final Map<String, Purchase> mPurchaseMap = new HashMap<>();

    /**
     * Null when the product is not owned.
     */
    public Purchase getPurchase(String sku) {
        return mPurchaseMap.get(sku);
    }

    void addPurchase(Purchase purchase) {
        mPurchaseMap.put(purchase.getSku(), purchase);
    }

    @Override
    public String toString() {
        return "Inventory" + mPurchaseMap.keySet();
    }
}
