/* A stand-in for the Open Measurement SDK, which cannot be had here (see the README). */
package com.garrobex.mobile.sdk;

import android.view.View;

/**
 * One ad's measurement session: it starts, watches the ad's view, and finishes.
 */
public abstract class AdSession {

    public abstract void start();

    public abstract void finish();

    public abstract void registerAdView(View adView);
}
