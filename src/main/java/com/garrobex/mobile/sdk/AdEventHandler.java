package com.garrobex.mobile.sdk;

import androidx.annotation.NonNull;

import com.garrobex.mobile.sdk.player.model.properties.Properties;

/**
 * Told of every player update, with the player's session and a snapshot of its state.
 */
public interface AdEventHandler {

    void track(@NonNull PlayerSession session, @NonNull Properties properties);
}
