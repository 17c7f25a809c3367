package com.garrobex.mobile.sdk;

import java.util.HashSet;
import java.util.Set;

/**
 * The ad requests whose request pixels were sent.
 */
public final class RequestedAdsTracker {
    public final Set<String> ids = new HashSet<>();
}
