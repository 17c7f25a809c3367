/*
 * Holds a mutable list of tracking entries, starting empty.
 */
package com.garrobex.mobile.sdk;

import java.util.LinkedList;
import java.util.List;

public final class ItemHolder {
    public List<TrackingEvents.TrackingEntry> items = new LinkedList<>();
}
