/*
 * Sends the task's params, as a JSON string, to each registered session that it targets and marks
 * that session's node SENT. The source is neither read nor changed.
 */
package com.garrobex.mobile.sdk;

import java.util.Collections;
import java.util.HashSet;

import org.json.JSONObject;

public final class ErrorReportTask extends ThresholdTask {
  public ErrorReportTask(JsonSource source, HashSet<String> tags, JSONObject params, double threshold) {
    super(source, tags, params, threshold);
  }

  @Override
  protected final Object doInBackground(Object[] params) {
    return this.params.toString();
  }

  @Override
  protected final void notifyListener(String result) {
    SessionRegistry registry = SessionRegistry.getInstance();
    if (registry != null) {
      for (AdSessionImpl session : Collections.unmodifiableCollection(registry.sessions)) {
        // A session qualifies when its id is among the tags, its node's elapsed time is below the
        // threshold and its node is not yet SENT. The state is set before dispatch, so a node is
        // sent to at most once.
        if (tags.contains(session.id) && threshold > session.node.elapsedTime &&
            session.node.state != AdSessionNode.NodeState.SENT) {
          session.node.state = AdSessionNode.NodeState.SENT;
          ScriptInjector.getInstance().dispatch(session.node.getId(), result);
        }
      }
    }
    // The base call tells the TaskQueue that this task is done, so the next task starts.
    super.notifyListener(result);
  }

  @Override
  protected final void onPostExecute(Object object) {
    notifyListener((String) object);
  }
}
