package com.garrobex.mobile.sdk;

import java.util.HashSet;
import java.util.Set;

/**
 * The ad requests whose response pixels were sent.
 */
public final class ResponseSentTracker {
    public final Set<String> ids = new HashSet<>();
}
