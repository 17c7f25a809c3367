/*
 * Plugin that attaches ad tracking to a player by supplying state observers.
 */
package com.garrobex.mobile.sdk;

import androidx.annotation.NonNull;

import com.garrobex.mobile.sdk.player.PlayerStateObserver;
import com.garrobex.mobile.sdk.player.Plugin;
import com.garrobex.mobile.sdk.player.VideoProviderResponse;

public final class PlayerObserverPlugin implements Plugin {

    @NonNull
    private final AdTracker tracker;

    public PlayerObserverPlugin(@NonNull AdTracker tracker) {
        this.tracker = tracker;
    }

    @NonNull
    @Override
    public final PlayerStateObserver[] provideObservers(@NonNull VideoProviderResponse response) {
        // Ignores the response and returns a fresh array on every call; all three observers share
        // the one AdTracker, so their reports go out under the same session and ad unit.
        return new PlayerStateObserver[]{ new ErrorObserver(tracker), new ProgressObserver(tracker), new StartObserver(tracker) };
    }
}
