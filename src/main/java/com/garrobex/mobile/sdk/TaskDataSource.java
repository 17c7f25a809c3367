/*
 * Holds the last JSON written by queued tasks. enqueue schedules a ClearDataTask on the owning
 * TaskQueue, so the clear runs only after every task queued before it.
 */
package com.garrobex.mobile.sdk;

import androidx.annotation.VisibleForTesting;

import org.json.JSONObject;

public final class TaskDataSource implements QueuedTask.JsonSource {
  final TaskQueue queue;
  private JSONObject json;

  public TaskDataSource(TaskQueue queue) {
    this.queue = queue;
  }

  @VisibleForTesting
  @Override
  public final JSONObject getJson() {
    return json;
  }
  @VisibleForTesting
  @Override
  public final void setJson(JSONObject json) {
    this.json = json;
  }
  public final void enqueue() {
    queue.enqueue(new ClearDataTask(this));
  }
}
