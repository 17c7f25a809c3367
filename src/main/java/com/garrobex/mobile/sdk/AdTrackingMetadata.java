/*
 * Plain mutable holder for descriptive ad data; no constructor sets the fields, so callers assign
 * each one directly.
 */
package com.garrobex.mobile.sdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class AdTrackingMetadata {

    @Nullable
    public String id;

    @Nullable
    public String title;

    @Nullable
    public String description;

    @Nullable
    public String advertiser;

    @Nullable
    public String category;

    @NonNull
    public String format;

    @Nullable
    public String clickUrl;

    @Nullable
    public String mediaUrl;
}
