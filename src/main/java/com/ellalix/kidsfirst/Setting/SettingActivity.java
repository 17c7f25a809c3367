/*
 * Settings screen that animates each tapped row and then opens the timer or voice screens, the
 * store page, a share chooser or a mail app, or restores an in-app purchase. Each row tap is
 * passed to SettingPresenter, and the matching View methods here play a 500 ms Tada animation on
 * the row and act only when it ends. Restoring sets up the billing helper, queries the inventory
 * and passes the purchase's original JSON, or null, to mPresenter.subscribe. trueResult and
 * falseResult store "paidUser" and show a dialog. On each resume the presenter decides whether to
 * run the screen-time countdown in mTime.
 */
package com.ellalix.kidsfirst.Setting;

import android.animation.Animator;
import android.app.UiModeManager;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.ellalix.kidsfirst.Constants;
import com.ellalix.kidsfirst.PagesActivity;
import com.ellalix.kidsfirst.R;
import com.ellalix.kidsfirst.Setting.Timer.TimerActivity;
import com.ellalix.kidsfirst.Setting.Voice.VoiceActivity;
import com.ellalix.kidsfirst.utils.billing.IabBroadcastReceiver;
import com.ellalix.kidsfirst.utils.billing.IabHelper;
import com.ellalix.kidsfirst.utils.billing.IabResult;
import com.ellalix.kidsfirst.utils.billing.Inventory;
import com.ellalix.kidsfirst.utils.billing.Purchase;

import org.json.JSONException;

/**
 * Serves as the presenter's View and as the listener for purchase-update broadcasts, holding the
 * billing helper, receiver and countdown across calls.
 */
public class SettingActivity extends AppCompatActivity implements SettingContract.View, IabBroadcastReceiver.IabBroadcastListener {

    @BindView(R.id.timer)
    RelativeLayout timer;
    @BindView(R.id.restore)
    RelativeLayout restore;
    @BindView(R.id.rate)
    RelativeLayout rate;
    @BindView(R.id.voice)
    RelativeLayout voice;
    @BindView(R.id.share)
    RelativeLayout share;
    @BindView(R.id.feedback)
    RelativeLayout feedback;
    @BindView(R.id.progressbar)
    ProgressBar progressbar;
    @BindView(R.id.time)
    TextView mTime;
    @BindView(R.id.timeView)
    LinearLayout timerView;
    /**
     * Created in onCreate; every click handler and several View callbacks go through it.
     */
    SettingPresenter mPresenter;
    /** The countdown of the last resume; cancelled by the next one and at destroy. */
    private CountDownTimer countDown;
    /**
     * Product id looked up in the inventory, copied from Constants when the activity is
     * constructed.
     */
    String InAppID = Constants.InAppID;
    //-----------------------------PAYMENT------------------------------------
    private String TAG = "payment tag";
    /**
     * Null until restoreMethod runs; the setup and inventory callbacks return early while it is
     * null.
     */
    private IabHelper mHelper;
    /**
     * Created only after billing setup succeeds, by which time mHelper is already set.
     */
    private IabBroadcastReceiver mBroadcastReceiver;
    /**
     * Runs after an inventory query started by restoreMethod or receivedBroadcast. A failed query
     * only logs. Otherwise the purchase for InAppID, when present, has its raw JSON passed to
     * subscribe, and an absent purchase passes null, so subscribe is called once per successful
     * query in either case.
     */
    public IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {

        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            if (mHelper == null) return;

            // Is it a failure?
            if (result.isFailure()) {
                Log.e(TAG, "Failed to query inventory: " + result);
                return;
            }
            Purchase gasPurchase = inventory.getPurchase(InAppID);
            try {
                if (gasPurchase != null) {
                    Log.e(TAG, "inventory data" + inventory);
                    // mOriginalJson is the purchase data as the store returned it, passed on
                    // unmodified.
                    String receipt = gasPurchase.mOriginalJson;
                    Log.e(TAG, "receipt received");
                    try {
                        mPresenter.subscribe(receipt);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.e(TAG, "gasPurchase is null");
                    try {
                        mPresenter.subscribe(null);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                // The outer catch keeps any other exception from the presenter call from escaping
                // into the billing callback.
                e.printStackTrace();
            }
        }
    };

    /**
     * Builds a new IabHelper from the key in resources and starts setup asynchronously, replacing
     * any earlier helper reference. The inventory query runs only once setup succeeds; a failed
     * setup is only logged.
     */
    private void restoreMethod() {
        try {
            String base64EncodedPublicKey = getResources().getString(R.string.inapp_key);
            mHelper = new IabHelper(this, base64EncodedPublicKey);
            mHelper.enableDebugLogging(true);
            mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                public void onIabSetupFinished(IabResult result) {
                    if (!result.isSuccess()) {

                        Log.e(TAG, "Problem setting up in-app billing: " + result);
                        return;
                    }

                    // Have we been disposed of in the meantime? If so, quit.
                    if (mHelper == null) return;

                    // Listen for purchase updates before querying the inventory.
                    mBroadcastReceiver = new IabBroadcastReceiver(SettingActivity.this);
                    // This action is what the receiver waits for; on Android O and later it is
                    // registered as not exported, and the inventory query below follows either
                    // way.
                    IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        registerReceiver(mBroadcastReceiver, broadcastFilter,
                                RECEIVER_NOT_EXPORTED);

                    }
                    // The answer arrives in mGotInventoryListener.
                    mHelper.queryInventoryAsync(mGotInventoryListener);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //---------------------------VIEW--------------------------------

    private void setClicks() {
        // Turns two phrases of the footer text into tappable links without underlines.
        try {
            // The policy link is routed through mPresenter.showPolicy, while the terms link below
            // opens PagesActivity directly with the info title and URL from preferences.
            ClickableSpan policySpan = new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    // Underline removed while the span's default link colour is kept.
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View view) {
                    mPresenter.showPolicy();
                }
            };
            ClickableSpan termsSpan = new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(SettingActivity.this, PagesActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("title", getPrefsValue("title_info"));
                    intent.putExtra("url", getPrefsValue("url_info"));
                    startActivity(intent);
                }
            };
            // Spans use character offsets into this exact text: 23 to 37 covers "Privacy Policy"
            // (14 characters) and 42 to 60 covers "Terms & Conditions" (18), ending at the
            // string's length of 60. Changing the wording means recomputing both ranges.
            SpannableString ss = new SpannableString("Click here to read our Privacy Policy and Terms & Conditions");
            ss.setSpan(policySpan, 23, 37, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(termsSpan, 42, 60, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            TextView textView = findViewById(R.id.text);
            textView.setText(ss);
            // LinkMovementMethod is needed for the spans to receive taps; the transparent
            // highlight hides the tap flash.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setHighlightColor(Color.TRANSPARENT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dialog for the unpaid outcome of a restore, shown by falseResult after the flag is stored.
     */
    private void showAlertNoSubscription() {
        try {
            AlertDialog alertDialog;
            AlertDialog.Builder builder;

            builder = new AlertDialog.Builder(this);
            builder.setPositiveButton("OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(
                                DialogInterface dialog,
                                int which) {
                            dialog.dismiss();
                        }
                    });
            alertDialog = builder.create();
            alertDialog.setTitle("Restore Successfully");
            alertDialog.setMessage("You are not a subscribed user.");
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dialog for the paid outcome of a restore, shown by trueResult after the flag is stored.
     */
    private void showAlertYesSubscription() {
        try {

            AlertDialog alertDialog;
            AlertDialog.Builder builder;

            builder = new AlertDialog.Builder(this);
            builder.setPositiveButton("OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            dialog.dismiss();
                        }
                    });
            alertDialog = builder.create();
            alertDialog.setTitle("Restore Successfully");
            alertDialog.setMessage("Restore Purchases done, now you can download the videos.");
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.cancel)
    void onCancelClick() {
        // Cancel behaves like the back action.
        onBackPressed();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // The presenter exists before binding, so it is ready before any click can reach the
        // handlers below.
        mPresenter = new SettingPresenter(this);
        ButterKnife.bind(this);
        setClicks();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-checked on every resume so time used elsewhere is reflected; showTimer cancels any
        // countdown already running.
        mPresenter.handleRemainingTime();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so onFinish doesn't touch the views of a destroyed screen.
        if (countDown != null) {
            countDown.cancel();
        }
    }

    @OnClick(R.id.timer)
    void onTimerClick() {
        mPresenter.showTimePickerDialog();
    }

    @OnClick(R.id.restore)
    void onRestoreClick() {
        mPresenter.restorePurchase();
    }

    @OnClick(R.id.rate)
    void onRateClick() {
        mPresenter.showRateAppDialog();
    }

    @OnClick(R.id.voice)
    void onVoiceClick() {
        mPresenter.showVoiceDialog();
    }

    @OnClick(R.id.share)
    void onShareClick() {
        mPresenter.showShareDialog();
    }

    @OnClick(R.id.feedback)
    void onFeedbackClick() {
        mPresenter.showFeedBackDialog();
    }

    @Override
    public long getRemainingTime() {
        // The value is used as milliseconds by the CountDownTimer in showTimer.
        return Constants.remainingScreenTime(this);
    }

    @Override
    public void receivedBroadcast() {
        // Re-queries the inventory when a purchase update arrives, so subscribe sees the new
        // state; the receiver is registered only inside billing setup, after mHelper was set.
        mHelper.queryInventoryAsync(mGotInventoryListener);
    }

    @Override
    public void showFeedBackDialog() {
        // Each action method here plays the same half-second Tada on its row and acts in
        // onAnimationEnd, so the action waits until the animation finishes.
        YoYo.with(Techniques.Tada)
                .duration(500)
                .repeat(0)
                .interpolate(new AccelerateDecelerateInterpolator())
                .withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        try {
                            // If no app handles the mail link, the exception is only logged and
                            // nothing is shown.
                            Intent emailIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:feedback@mail.example"));
                            emailIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(emailIntent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                })
                .playOn(feedback);
    }

    @Override
    public void restorePurchase() {
        YoYo.with(Techniques.Tada)
                .duration(500)
                .repeat(0)
                .interpolate(new AccelerateDecelerateInterpolator())
                .withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // Billing setup starts only after the animation ends.
                        restoreMethod();
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                })
                .playOn(restore);
    }

    @Override
    public void showRateAppDialog() {
        YoYo.with(Techniques.Tada)
                .duration(500)
                .repeat(0)
                .interpolate(new AccelerateDecelerateInterpolator())
                .withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // Tries the store app first; the flags keep the store out of this screen's
                        // back history and open it as a separate document.
                        Uri uri = Uri.parse("market://details?id=" + getPackageName());
                        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                        try {
                            startActivity(goToMarket);
                        } catch (ActivityNotFoundException e) {
                            // When no store app handles it: on a TV device only a toast appears,
                            // elsewhere the web store page is tried, and a toast follows if that
                            // also fails.
                            if (((UiModeManager) getSystemService(UI_MODE_SERVICE)).getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) {
                                Toast.makeText(SettingActivity.this, "You have not logged in to your play store account.", Toast.LENGTH_SHORT).show();
                            } else {
                                try {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                                } catch (Exception e1) {
                                    Toast.makeText(SettingActivity.this, "You have not logged in to your play store account.", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                })
                .playOn(rate);
    }

    @Override
    public void showTimerView() {
        timerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showVoiceDialog() {
        YoYo.with(Techniques.Tada)
                .duration(500)
                .repeat(0)
                .interpolate(new AccelerateDecelerateInterpolator())
                .withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        Intent voice = new Intent(SettingActivity.this, VoiceActivity.class);
                        voice.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(voice);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                })
                .playOn(voice);
    }

    @Override
    public void showShareDialog() {
        YoYo.with(Techniques.Tada)
                .duration(500)
                .repeat(0)
                .interpolate(new AccelerateDecelerateInterpolator())
                .withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        Intent sendIntent = new Intent();
                        sendIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text));
                        sendIntent.setType("text/plain");
                        // The chooser titled "Share via" lets the user pick the receiving app each
                        // time.
                        startActivity(Intent.createChooser(sendIntent, "Share via"));
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                })
                .playOn(share);
    }

    @Override
    public void showTimePickerDialog() {
        YoYo.with(Techniques.Tada)
                .duration(500)
                .repeat(0)
                .interpolate(new AccelerateDecelerateInterpolator())
                .withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        Intent setTimer = new Intent(SettingActivity.this, TimerActivity.class);
                        setTimer.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(setTimer);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                })
                .playOn(timer);
    }

    @Override
    public void showLoader() {
        progressbar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoader() {
        // INVISIBLE keeps the bar's space in the layout, unlike GONE.
        progressbar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void trueResult() {
        SharedPreferences preferences = Constants.getPrefs(this);
        SharedPreferences.Editor editor = preferences.edit();
        // Stored as the string "true", not a boolean; falseResult writes "false" under the same
        // key, and apply saves in the background.
        editor.putString("paidUser", "true").apply();
        showAlertYesSubscription();
    }

    @Override
    public void falseResult() {
        SharedPreferences preferences = Constants.getPrefs(this);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("paidUser", "false").apply();
        showAlertNoSubscription();
    }

    @Override
    public void showNetworkError(int mStringId) {
        // mStringId is a string resource id, resolved to text here.
        Toast.makeText(this, getString(mStringId), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showPolicy() {
        // Opens PagesActivity with the policy title and URL from preferences, as the terms link
        // does with its own keys.
        Intent intent = new Intent(this, PagesActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("title", getPrefsValue("title_policy"));
        intent.putExtra("url", getPrefsValue("url_policy"));
        startActivity(intent);
    }

    @Override
    public void showTimer(long time) {
        // Ticks every 1000 ms, formatting the milliseconds left, and hides the timer view when it
        // reaches zero. The countdown of an earlier call is cancelled first.
        if (countDown != null) {
            countDown.cancel();
        }
        // For example, 90000 ms left gives roughly one tick per second for 90 seconds, each
        // passing the remaining milliseconds to combinationFormatter.
        countDown = new CountDownTimer(time, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mTime.setText(Constants.combinationFormatter(millisUntilFinished));
            }

            @Override
            public void onFinish() {
                hideTimerView();
            }
        };
        countDown.start();
    }

    @Override
    public void hideTimerView() {
        // INVISIBLE rather than GONE, so the layout does not shift when the countdown ends.
        timerView.setVisibility(View.INVISIBLE);
    }

    @Override
    public String getPrefsValue(String key) {
        SharedPreferences prefs = Constants.getPrefs(this);
        // Unset keys return the empty default rather than null.
        return prefs.getString(key, "");
    }
}
