package com.garrobex.mobile.sdk.player;

import androidx.annotation.NonNull;

/**
 * Gives the observers a player registers for the videos of one provider response.
 */
public interface Plugin {

    @NonNull
    PlayerStateObserver[] provideObservers(@NonNull VideoProviderResponse response);
}
