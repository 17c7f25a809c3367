/*
 * Session node whose loadScripts builds a JavaScript-enabled WebView, attaches it, and passes the
 * renderer URL to ScriptInjector. It then injects a script tag for each verification script.
 * release destroys the view two seconds later and drops the reference to it at once.
 */
package com.garrobex.mobile.sdk;

import android.os.Handler;
import android.webkit.WebView;

import java.util.List;

import org.json.JSONObject;

public final class JsScriptLoader extends AdSessionNode {
  WebView webView;
  private final String url;
  private List<VerificationScript> scripts;

  public JsScriptLoader(List<VerificationScript> scripts, String adRendererUrl) {
    this.scripts = scripts;
    url = adRendererUrl;
  }

  @Override
  public final void loadScripts() {
    super.loadScripts();

    webView = new WebView(ContextHolder.getInstance().context);
    webView.getSettings().setJavaScriptEnabled(true);
    attachView(webView);

    ScriptInjector.getInstance().inject(webView, url);
    for (VerificationScript script : scripts) {
      // toExternalForm turns the script's URL object into the string used as the script's src.
      final String scriptUrl = script.url.toExternalForm();
      ScriptInjector injector = ScriptInjector.getInstance();
      if (scriptUrl != null) {
        // Appends a script tag that loads the verification script from its URL
        injector.inject(webView, "var script=document.createElement('script');script.setAttribute(\"type\",\"text/javascript\");script.setAttribute(\"src\",%SCRIPT_SRC%);document.body.appendChild(script);"
            .replace("%SCRIPT_SRC%", JSONObject.quote(scriptUrl)));
      }
    }
  }

  @Override
  public final void release() {
    super.release();
    // new Handler() posts to the looper of the calling thread, so release must run on a thread
    // that has one.
    new Handler().postDelayed(new Runnable() {
      // Captures the current view before the outer field is set to null below, so the delayed
      // destroy still reaches it.
      private WebView webView = JsScriptLoader.this.webView;
      @Override
      public final void run() {
        webView.destroy();
      }
    }, 2000);
    webView = null;
  }
}
