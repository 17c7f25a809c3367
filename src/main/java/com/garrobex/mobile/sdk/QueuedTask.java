/*
 * AsyncTask base whose tasks share a JsonSource and, once their post-execute step finishes, notify
 * one TaskListener. TaskQueue uses that signal to run tasks one after another.
 */
package com.garrobex.mobile.sdk;

import android.os.AsyncTask;

import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONObject;

public abstract class QueuedTask extends AsyncTask {
  public interface JsonSource {
    JSONObject getJson();
    void setJson(JSONObject json);
  }
  public interface TaskListener {
    void onTaskDone();
  }

  protected final JsonSource source;
  TaskListener listener;

  public QueuedTask(JsonSource source) {
    this.source = source;
  }
  /**
   * Runs on the main thread with the background result. Subclasses override it and call super
   * last, so the listener fires after their own work.
   */
  protected void notifyListener(String result) {
    if (listener != null) {
      listener.onTaskDone();
    }
  }

  /**
   * Starts the task on the given executor without parameters.
   */
  public final void runOn(ThreadPoolExecutor executor) {
    executeOnExecutor(executor);
  }

  @Override
  protected void onPostExecute(Object object) {
    notifyListener((String) object);
  }
}
