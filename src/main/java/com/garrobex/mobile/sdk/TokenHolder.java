/*
 * Immutable wrapper around a single required token string.
 */
package com.garrobex.mobile.sdk;

import androidx.annotation.NonNull;

public final class TokenHolder {
    @NonNull
    public final String token;

    public TokenHolder(@NonNull String token) {
        this.token = token;
    }
}
