/*
 * Base for tasks that target sessions by id tags and an elapsed-time threshold. It copies the tag
 * set, so later changes by the caller do not affect a queued task.
 */
package com.garrobex.mobile.sdk;

import java.util.HashSet;

import org.json.JSONObject;

public abstract class ThresholdTask extends QueuedTask {
  protected final HashSet<String> tags;
  protected final JSONObject params;
  protected final double threshold;

  public ThresholdTask(JsonSource source, HashSet<String> tags, JSONObject params, double threshold) {
    super(source);
    this.tags = new HashSet<>(tags);
    this.params = params;
    this.threshold = threshold;
  }
}
