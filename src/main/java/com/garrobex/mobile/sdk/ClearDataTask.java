/*
 * Queued task that clears the JSON stored in its source on the background thread and yields a null
 * result.
 */
package com.garrobex.mobile.sdk;

public final class ClearDataTask extends QueuedTask {
  public ClearDataTask(JsonSource source) {
    super(source);
  }

  @Override
  protected final Object doInBackground(Object[] params) {
    source.setJson(null);
    return null;
  }
}
