/*
 * Connects SettingActivity's fields to the views of its layout, wires seven click targets to its
 * handlers, and undoes all of it on unbind. Each lookup throws an exception naming the field or
 * method if its id is missing, so the layout must contain every id used here. Click views are kept
 * in fields so that unbind can detach their listeners; unbind clears the activity's fields and may
 * run only once.
 */
package com.ellalix.kidsfirst.Setting;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ellalix.kidsfirst.R;

public class SettingActivity_ViewBinding implements Unbinder {
    private SettingActivity target;

    /**
     * These seven fields are kept so unbind can remove the listeners set in the constructor.
     */
    private View timerClickView;
    private View restoreClickView;
    private View rateClickView;
    private View voiceClickView;
    private View shareClickView;
    private View feedbackClickView;
    private View cancelClickView;

    @UiThread
    public SettingActivity_ViewBinding(SettingActivity target) {
        // With only the activity given, the whole window's decor view is searched for the ids.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SettingActivity_ViewBinding(final SettingActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.timer, "field 'timer' and method 'onTimerClick'");
        target.timer = Utils.castView(view, R.id.timer, "field 'timer'", RelativeLayout.class);
        timerClickView = view;
        // DebouncingOnClickListener ignores clicks that arrive before the previous one has been
        // handled, so a rapid double tap produces one handler call.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onTimerClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.restore, "field 'restore' and method 'onRestoreClick'");
        target.restore = Utils.castView(view, R.id.restore, "field 'restore'", RelativeLayout.class);
        restoreClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onRestoreClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.rate, "field 'rate' and method 'onRateClick'");
        target.rate = Utils.castView(view, R.id.rate, "field 'rate'", RelativeLayout.class);
        rateClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onRateClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.voice, "field 'voice' and method 'onVoiceClick'");
        target.voice = Utils.castView(view, R.id.voice, "field 'voice'", RelativeLayout.class);
        voiceClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onVoiceClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.share, "field 'share' and method 'onShareClick'");
        target.share = Utils.castView(view, R.id.share, "field 'share'", RelativeLayout.class);
        shareClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onShareClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.feedback, "field 'feedback' and method 'onFeedbackClick'");
        target.feedback = Utils.castView(view, R.id.feedback, "field 'feedback'", RelativeLayout.class);
        feedbackClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onFeedbackClick();
            }
        });
        // These three views are bound without click handlers.
        target.progressbar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'progressbar'", ProgressBar.class);
        target.mTime = Utils.findRequiredViewAsType(source, R.id.time, "field 'mTime'", TextView.class);
        target.timerView = Utils.findRequiredViewAsType(source, R.id.timeView, "field 'timerView'", LinearLayout.class);
        // The cancel view has no field in the activity; only its listener is set.
        view = Utils.findRequiredView(source, R.id.cancel, "method 'onCancelClick'");
        cancelClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCancelClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SettingActivity target = this.target;
        // A second unbind throws, since target is nulled on the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.timer = null;
        target.restore = null;
        target.rate = null;
        target.voice = null;
        target.share = null;
        target.feedback = null;
        target.progressbar = null;
        target.mTime = null;
        target.timerView = null;

        // Listeners are removed so the views no longer refer back to the activity.
        timerClickView.setOnClickListener(null);
        timerClickView = null;
        restoreClickView.setOnClickListener(null);
        restoreClickView = null;
        rateClickView.setOnClickListener(null);
        rateClickView = null;
        voiceClickView.setOnClickListener(null);
        voiceClickView = null;
        shareClickView.setOnClickListener(null);
        shareClickView = null;
        feedbackClickView.setOnClickListener(null);
        feedbackClickView = null;
        cancelClickView.setOnClickListener(null);
        cancelClickView = null;
    }
}
