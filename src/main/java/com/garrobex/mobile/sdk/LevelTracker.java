/*
 * Returns, per key, the levels from 1 to 3 not yet returned, capped by maxLevel.
 */
package com.garrobex.mobile.sdk;

import androidx.annotation.Nullable;

import java.util.LinkedList;
import java.util.List;

public final class LevelTracker {
    private final LinkedList<Integer> levels = new LinkedList<>();

    private int lastCount;
    @Nullable
    private String lastKey;

    public final List<Integer> nextLevels(int maxLevel, @Nullable String key) {
        // The same list instance is cleared and returned on every call.
        levels.clear();

        if (key == null) return levels;

        // A new key restarts the count from zero.
        if (!key.equals(lastKey)) {
            lastKey = key;
            lastCount = 0;
        }

        // Example: maxLevel 2 gives [1, 2]; a later maxLevel 5 on the same key gives [3]; after
        // that, an empty list.
        final int items = Math.min(maxLevel, 3);

        if (items > lastCount) {
            for (int i = lastCount + 1; i <= items; i++) {
                levels.add(i);
            }
            lastCount = items;
        }
        return levels;
    }
}
