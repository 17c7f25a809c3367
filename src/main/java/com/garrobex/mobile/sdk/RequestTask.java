/*
 * Stores params in the source only when they differ from the stored JSON, and then dispatches the
 * JSON string to each registered session it targets, setting that node's state to QUEUED.
 */
package com.garrobex.mobile.sdk;

import android.text.TextUtils;

import java.util.Collections;
import java.util.HashSet;

import org.json.JSONObject;

public final class RequestTask extends ThresholdTask {
  public RequestTask(JsonSource source, HashSet<String> tags, JSONObject params, double threshold) {
    super(source, tags, params, threshold);
  }
  @Override
  protected final Object doInBackground(Object[] params) {
    // An unchanged request returns null, which makes notifyListener skip dispatching.
    if (JsonUtil.isSameJson(this.params, source.getJson())) {
      return null;
    } else {
      source.setJson(this.params);
      return this.params.toString();
    }
  }

  @Override
  protected final void onPostExecute(Object object) {
    notifyListener((String) object);
  }

  @Override
  protected final void notifyListener(String result) {
    if (!TextUtils.isEmpty(result)) {
      SessionRegistry registry = SessionRegistry.getInstance();
      if (registry != null) {
        for (AdSessionImpl session : Collections.unmodifiableCollection(registry.sessions)) {
          // Unlike ErrorReportTask there is no SENT check, so a node already marked SENT is reset
          // to QUEUED and sent again.
          if (tags.contains(session.id) && threshold > session.node.elapsedTime) {
            session.node.state = AdSessionNode.NodeState.QUEUED;
            ScriptInjector.getInstance().dispatch(session.node.getId(), result);
          }
        }
      }
    }
    // The listener is notified even when nothing was dispatched, so the task queue keeps moving.
    super.notifyListener(result);
  }
}
