package com.garrobex.mobile.sdk.player;

import androidx.annotation.NonNull;

import com.garrobex.mobile.sdk.player.model.properties.Properties;

/**
 * Told of every player update, with a snapshot of the player's state.
 */
public interface PlayerStateObserver {

    void onPlayerStateChanged(@NonNull Properties properties);
}
