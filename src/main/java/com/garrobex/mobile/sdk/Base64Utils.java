/*
 * Holds helpers for the ad bundle. decodeBase64 turns Base64 into UTF-8 text, AdBundle groups
 * parsed batches with their txid and slot, and BundleCallback reports either that grouping or a
 * parse error.
 */
package com.garrobex.mobile.sdk;

import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.UnsupportedEncodingException;
import java.util.List;

public final class Base64Utils {

    static String decodeBase64(final String base64) {
        String decoded = null;
        try {
            // The decoded bytes are read as UTF-8.
            decoded = new String(Base64.decode(base64, Base64.DEFAULT), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // an undecodable value yields null
        }
        return decoded;
    }

    /**
     * The outer list holds the batches in response order, and each inner list is one batch of
     * results; txid and slot are kept as given.
     */
    static final class AdBundle {
        @NonNull final List<List<AdLoadResult<VastAd, AdMetadata>>> batches;
        @Nullable final String txid;
        @Nullable final String slot;
        public AdBundle(@NonNull final List<List<AdLoadResult<VastAd, AdMetadata>>> batches, @Nullable final String txid, @Nullable final String slot) {
            this.batches = batches;
            this.txid = txid;
            this.slot = slot;
        }
    }

    public interface BundleCallback {
        void onBundleParsed(@NonNull List<List<AdLoadResult<VastAd, AdMetadata>>> batches, @Nullable String txid, @Nullable String slot);
        void onBundleError();
    }
}
