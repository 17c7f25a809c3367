/* A stand-in for the Open Measurement SDK, which cannot be had here (see the README). */
package com.garrobex.mobile.sdk;

import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONArray;

import java.util.Arrays;

/**
 * Calls a function of the OM bridge in a session's WebView, with the arguments as JSON values.
 */
public final class ScriptInvoker {

    private static final ScriptInvoker INSTANCE = new ScriptInvoker();

    @NonNull
    public static ScriptInvoker getInstance() {
        return INSTANCE;
    }

    /**
     * Does nothing while the target is not a WebView (scripts not loaded yet).
     */
    public void invoke(@Nullable Object target, @NonNull String method, @NonNull Object[] args) {
        if (!(target instanceof WebView)) return;
        String list = new JSONArray(Arrays.asList(args)).toString();
        ScriptInjector.getInstance().inject((WebView) target,
                "omidBridge." + method + "(" + list.substring(1, list.length() - 1) + ");");
    }
}
