package com.garrobex.mobile.sdk.player;

/**
 * The SDK's link between a hosting screen's lifecycle and its player, as the app's
 * VideoPlayerActivity names it: the screen forwards its pause and resume here. The app never
 * attaches one to a player, so only these two calls exist, and with no player they have nothing
 * to pause or resume.
 */
public class Binder {

    public void onPause() {
    }

    public void onResume() {
    }
}
