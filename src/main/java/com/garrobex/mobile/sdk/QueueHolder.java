/*
 * Holds a queue of integers with an optional key and an index, all publicly mutable.
 */
package com.garrobex.mobile.sdk;

import androidx.annotation.Nullable;

import java.util.LinkedList;

public final class QueueHolder {
    public final LinkedList<Integer> queue = new LinkedList<>();
    @Nullable
    public String key;
    public int index;
}
