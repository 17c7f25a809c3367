/* A stand-in for the Open Measurement SDK, which cannot be had here (see the README). */
package com.garrobex.mobile.sdk;

import androidx.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonUtil {

    /**
     * Two nulls are the same; otherwise the same text.
     */
    public static boolean isSameJson(@Nullable JSONObject a, @Nullable JSONObject b) {
        return a == null ? b == null : b != null && a.toString().equals(b.toString());
    }

    /**
     * Leaves out a value JSON cannot hold (such as NaN).
     */
    public static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            // left out
        }
    }
}
