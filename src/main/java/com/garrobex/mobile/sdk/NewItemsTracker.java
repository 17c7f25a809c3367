/*
 * Returns the entries appended to a growing list since the previous call, judged only by size.
 */
package com.garrobex.mobile.sdk;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public final class NewItemsTracker {
    private List<AdState.AdEvent> seen = new LinkedList<>();

    public final List<AdState.AdEvent> newItemsSince(List<AdState.AdEvent> list) {
        List<AdState.AdEvent> result = new LinkedList<>();
        if (seen.size() == list.size()) return Collections.unmodifiableList(result);

        // Example: with 2 seen and a list of 5, indices 2 to 4 are returned and 5 are then counted
        // as seen.
        for (int i = seen.size(); i < list.size(); i++) {
            result.add(list.get(i));
        }

        seen.addAll(result);
        return Collections.unmodifiableList(result);
    }
}
