/*
 * Connects SubscriptionActivity to its layout. The constructor looks up the price text, progress
 * bar, banner pager and indicator and stores them in the activity's fields. It also routes the
 * close and continue buttons to the activity's click handlers through debouncing listeners. unbind
 * reverses all of this once; a second call throws.
 */
package com.ellalix.kidsfirst.Subscription;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.vivchar.viewpagerindicator.ViewPagerIndicator;
import com.ellalix.kidsfirst.R;

public class SubscriptionActivity_ViewBinding implements Unbinder {
  private SubscriptionActivity target;

  private View closeButtonView;

  private View continueButtonView;

  @UiThread
  public SubscriptionActivity_ViewBinding(SubscriptionActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SubscriptionActivity_ViewBinding(final SubscriptionActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails with an error naming the field when the id is missing or has
    // another view type.
    target.price1 = Utils.findRequiredViewAsType(source, R.id.price, "field 'price1'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'progressBar'", ProgressBar.class);
    target.mPager = Utils.findRequiredViewAsType(source, R.id.bannerPager, "field 'mPager'", ViewPager.class);
    target.viewPagerIndicator = Utils.findRequiredViewAsType(source, R.id.view_pager_indicator, "field 'viewPagerIndicator'", ViewPagerIndicator.class);
    view = Utils.findRequiredView(source, R.id.btn_close, "method 'onCloseButtonClick'");
    closeButtonView = view;
    // The debouncing listener drops repeated taps in quick succession before calling the
    // activity's handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onCloseButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.continue_btn, "method 'onMonthlyPlanClick'");
    continueButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onMonthlyPlanClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SubscriptionActivity target = this.target;
    // A null target means unbind already ran, so a second call throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.price1 = null;
    target.progressBar = null;
    target.mPager = null;
    target.viewPagerIndicator = null;

    // Listeners are cleared before the views are released, so later taps cannot reach the unbound
    // activity.
    closeButtonView.setOnClickListener(null);
    closeButtonView = null;
    continueButtonView.setOnClickListener(null);
    continueButtonView = null;
  }
}
