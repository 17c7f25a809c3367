/* A stand-in for the Open Measurement SDK, which cannot be had here (see the README). */
package com.garrobex.mobile.sdk;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * What a session runs: the OM JS service (omJs, script text) and the ad's verification scripts.
 */
public final class AdSessionContext {

    @NonNull
    public final Partner partner;
    @NonNull
    public final String omJs;
    @NonNull
    public final List<VerificationScript> verificationScripts;

    public AdSessionContext(@NonNull Partner partner, @NonNull String omJs, @NonNull List<VerificationScript> verificationScripts) {
        this.partner = partner;
        this.omJs = omJs;
        this.verificationScripts = verificationScripts;
    }
}
