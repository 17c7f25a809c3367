/*
 * Holds a single optional URL string, null until set.
 */
package com.garrobex.mobile.sdk;

import androidx.annotation.Nullable;

public final class UrlHolder {
    @Nullable
    public String url;
}
