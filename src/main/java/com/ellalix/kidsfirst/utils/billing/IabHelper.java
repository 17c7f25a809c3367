package com.ellalix.kidsfirst.utils.billing;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchasesResponseListener;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.List;

/**
 * The app's in-app billing helper on the Play Billing library: it connects to Google Play and reads
 * the subscriptions the user owns. Only purchases that are complete and signed with the app's
 * public licence key count as owned. Purchases themselves are made by the screens' own clients.
 */
public class IabHelper {

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    private static final String TAG = "IabHelper";
    private final String mSignatureBase64;
    private final BillingClient mBillingClient;
    private boolean mDebugLog = false;

    public IabHelper(Context ctx, String base64PublicKey) {
        mSignatureBase64 = base64PublicKey;
        // No purchase is made through this client, so its updates are only logged.
        mBillingClient = BillingClient.newBuilder(ctx.getApplicationContext())
                .setListener((result, purchases) -> logDebug("Purchases updated: " + result.getResponseCode()))
                .enablePendingPurchases()
                .build();
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    /**
     * Connects to Google Play; the listener hears whether billing is available.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult result) {
                logDebug("Setup finished: " + result.getResponseCode());
                listener.onIabSetupFinished(new IabResult(result.getResponseCode(), result.getDebugMessage()));
            }

            @Override
            public void onBillingServiceDisconnected() {
                logDebug("Billing service disconnected");
            }
        });
    }

    /**
     * Reads the owned subscriptions into an Inventory. Before setup has succeeded the result is a
     * failure with an empty inventory.
     */
    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        if (!mBillingClient.isReady()) {
            listener.onQueryInventoryFinished(new IabResult(BillingClient.BillingResponseCode.SERVICE_DISCONNECTED,
                    "Billing is not set up"), new Inventory());
            return;
        }
        mBillingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(@NonNull BillingResult result, @NonNull List<com.android.billingclient.api.Purchase> purchases) {
                Inventory inventory = new Inventory();
                for (com.android.billingclient.api.Purchase p : purchases) {
                    if (p.getPurchaseState() == com.android.billingclient.api.Purchase.PurchaseState.PURCHASED
                            && verify(p.getOriginalJson(), p.getSignature())) {
                        for (String sku : p.getSkus()) {
                            inventory.addPurchase(new Purchase(sku, p.getOriginalJson()));
                        }
                    }
                }
                // The library answers on its own thread; the screens' listeners touch their views.
                new Handler(Looper.getMainLooper()).post(() -> listener.onQueryInventoryFinished(
                        new IabResult(result.getResponseCode(), result.getDebugMessage()), inventory));
            }
        });
    }

    /**
     * Play Billing reports purchases to the client's listener, not through activity results, so no
     * result is the helper's.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /**
     * True only when the signature is a valid SHA1withRSA signature of the data under the app's
     * public key; a missing key or signature gives false.
     */
    private boolean verify(String signedData, String signature) {
        try {
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(mSignatureBase64, Base64.DEFAULT)));
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(key);
            sig.update(signedData.getBytes(StandardCharsets.UTF_8));
            return sig.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            Log.e(TAG, "Purchase signature not verified: " + e);
            return false;
        }
    }

    private void logDebug(String msg) {
        if (mDebugLog) {
            Log.d(TAG, msg);
        }
    }
}
