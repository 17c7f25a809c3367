package com.garrobex.mobile.sdk;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * {"event": "AdLoaded", "token": ...}: an ad was loaded with no OM session.
 */
public final class AdLoadedEvent implements Serializer<TokenHolder> {

    @NonNull
    @Override
    public String serialize(@NonNull TokenHolder input) throws JSONException {
        return new JSONObject().put("event", "AdLoaded").put("token", input.token).toString();
    }
}
