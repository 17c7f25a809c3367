/*
 * Runs the subscription screen: a banner pager with its indicator, a price line picked from the
 * network country, and a continue button that starts a subscription purchase. Two billing paths
 * run side by side. The IabHelper built in onCreate queries purchases already owned and, when one
 * matches InAppID, marks the user paid in shared preferences. The continue button goes through a
 * BillingClient that looks up the subscription details and launches the purchase flow. Purchases
 * reported to onPurchasesUpdated are consumed and acknowledged, and their receipt JSON goes to the
 * presenter; trueResult and falseResult, from the View contract, write the "paidUser" flag.
 */
package com.ellalix.kidsfirst.Subscription;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.github.vivchar.viewpagerindicator.ViewPagerIndicator;
import com.ellalix.kidsfirst.Constants;
import com.ellalix.kidsfirst.PagesActivity;
import com.ellalix.kidsfirst.R;
import com.ellalix.kidsfirst.utils.billing.IabBroadcastReceiver;
import com.ellalix.kidsfirst.utils.billing.IabHelper;
import com.ellalix.kidsfirst.utils.billing.IabResult;
import com.ellalix.kidsfirst.utils.billing.Inventory;
import com.ellalix.kidsfirst.utils.billing.Purchase;

import java.util.Collections;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;

/**
 * Plays three roles, each reached through its own callbacks below: the presenter's view, the
 * listener for the helper's purchases-updated broadcast, and the billing library's purchase-update
 * listener.
 */
public class SubscriptionActivity extends AppCompatActivity implements SubscriptionContract.View
        , IabBroadcastReceiver.IabBroadcastListener, PurchasesUpdatedListener {


    @BindView(R.id.bannerPager)
    ViewPager mPager;
    /**
     * Created in onCreate; it receives receipt JSON through subscribe and answers through the View
     * methods of this class.
     */
    SubscriptionPresenter mPresenter;

    @BindView(R.id.price)
    TextView price1;
    @BindView(R.id.progressbar)
    ProgressBar progressBar;
    /**
     * Product id matched against inventory and purchase results; it is re-read from Constants
     * before each purchase.
     */
    String InAppID = Constants.InAppID;

    @BindView(R.id.view_pager_indicator)
    ViewPagerIndicator viewPagerIndicator;
    static final int RC_REQUEST = 10001;
    private SubscriptionPagerAdapter adapterViewPager;
    private IabBroadcastReceiver mBroadcastReceiver;
    /**
     * Stays null until onCreate builds it; the helper callbacks return early while it is null.
     */
    private IabHelper mHelper;
    private String TAG = "payment tag";


    /**
     * Called when the helper's inventory query completes. Only an owned purchase of InAppID
     * changes state, setting the paid flag; a failed query or a missing purchase leaves the stored
     * flag untouched and never writes "false".
     */
    public IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        @Override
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
                    result.getResponse();
                    String receipt = gasPurchase.mOriginalJson;
                    Log.e(TAG, "receipt " + receipt);
                    // Sets the flag locally only; unlike the purchase paths, this receipt is
                    // logged but not sent to the presenter.
                    setUserSubscriptionOn();

                } else {
                    Log.e(TAG, "gasPurchase is null");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Handles results of helper-launched purchases; only a purchase whose SKU equals InAppID has
     * its receipt passed to the presenter.
     */
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {

            Log.e(TAG, "Purchase finished: " + result + ", purchase: " + purchase);
            // A null purchase or a failed result ends here with only a log entry.
            if (purchase == null || result.isFailure()) {
                Log.e(TAG, "postPayment after purchase null");
                return;
            }
            // if we were disposed of in the meantime, quit.
            if (mHelper == null) {
                Log.e(TAG, "MHelper is null");
                return;
            } else if (result.isFailure()) {
                Toast.makeText(SubscriptionActivity.this, "Error purchasing:" + result, Toast.LENGTH_SHORT).show();
                return;
            }

            Log.e(TAG, "Purchase successful.");
            if (purchase.getSku().equals(InAppID)) {
                Log.e(TAG, "Purchase is gas. Starting gas consumption.");
                result.getResponse();
                String receipt = purchase.mOriginalJson;
                try {
                    // subscribe declares JSONException; if it is thrown, the error is logged and
                    // this listener sets no paid state.
                    mPresenter.subscribe(receipt);
                    Log.e(TAG, "Purchase successful.");
                    Log.e(TAG, "receipt  = " + receipt);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e(TAG, "Purchase unsuccessful." + e.getMessage());
                }

            }

        }
    };


    /**
     * The close button goes through the same back handling as the system back key.
     */
    @OnClick(R.id.btn_close)
    void onCloseButtonClick() {
        onBackPressed();
    }

    @Override
    protected void onCreate(@Nullable Bundle st) {
        super.onCreate(st);
        setContentView(R.layout.activity_subsription);
        ButterKnife.bind(this);
        mPresenter = new SubscriptionPresenter(this);
        adapterViewPager = new SubscriptionPagerAdapter(getSupportFragmentManager());
        mPager.setAdapter(adapterViewPager);
        viewPagerIndicator.setupWithViewPager(mPager);

        try {
            // Runs first inside the try, so an exception from the country or currency lookup also
            // skips the billing helper setup below.
            getCountry();

            String base64EncodedPublicKey =
                    getResources().getString(R.string.inapp_key);
            // The public key comes from the inapp_key string resource and is passed to the helper
            // unchanged.
            mHelper = new IabHelper(this, base64EncodedPublicKey);
            mHelper.enableDebugLogging(true);
            // Setup finishes asynchronously; only a successful setup registers the receiver and
            // queries the inventory.
            mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                public void onIabSetupFinished(IabResult result) {
                    if (!result.isSuccess()) {
                        Log.e(TAG, "Problem setting up in-app billing: " + result);
                        return;
                    } else {
                        // Have we been disposed of in the meantime? If so, quit.
                        if (mHelper == null) return;

                        // Dynamically register for broadcast messages about updated purchases.
                        mBroadcastReceiver = new IabBroadcastReceiver(SubscriptionActivity.this);
                        // The receiver listens only for the purchases-updated action named here.
                        IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                        // The receiver is registered only on API 26 and above, as not exported. On
                        // older versions it is never registered, so no broadcast reaches
                        // receivedBroadcast.
                        if (Build.VERSION.SDK_INT >= 26) {
                            registerReceiver(mBroadcastReceiver, broadcastFilter, Context.RECEIVER_NOT_EXPORTED);
                        }
                        // Querying the inventory right after setup restores the paid flag for a
                        // subscription bought earlier.
                        mHelper.queryInventoryAsync(mGotInventoryListener);
                    }
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Makes two ranges of the footer text tappable, one opening the policy and one the info link,
     * through the presenter.
     */
    private void setClicks() {

        try {

            // Span offsets below depend on this exact text; changing the wording means recounting
            // them.
            SpannableString ss = new SpannableString("Click here to read our Privacy Policy and Terms & Conditions");

            ClickableSpan cs = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    mPresenter.showPolicy();
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    // Removes the link underline that ClickableSpan draws by default.
                    ds.setUnderlineText(false);
                }
            };
            ClickableSpan cs1 = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    mPresenter.showInfoLink();
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                }
            };

            // Worked offsets: "Privacy Policy" starts at index 23 and has 14 characters, so it
            // ends at 37; "Terms & Conditions" starts at 42 and has 18 characters, ending at 60,
            // the length of the whole string.
            ss.setSpan(cs, 23, 37, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(cs1, 42, 60, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            TextView tv = findViewById(R.id.text);
            tv.setText(ss);
            // Without LinkMovementMethod the spans would draw but taps would not reach onClick.
            tv.setMovementMethod(LinkMovementMethod.getInstance());
            // Transparent so a tapped link shows no colored highlight.
            tv.setHighlightColor(Color.TRANSPARENT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Picks the displayed price from the country of the current mobile network. With no country
     * code, it falls back to a fixed dollar price, for example "Price - $ 0.99".
     */
    private void getCountry() {
        TelephonyManager telephonyManager = ((TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE));
// Get the iso country code of the current network
        String countryCodeValue = telephonyManager.getNetworkCountryIso();
        if (countryCodeValue.isEmpty()) {
            price1.setText("Price - $" + " 0.99");
        } else {
            // A Locale with an empty language and only the country lets Currency resolve that
            // country's currency symbol.
            Locale loc = new Locale("", countryCodeValue);
            Currency currency = Currency.getInstance(loc);
            displayCurrencyInfoForLocale(countryCodeValue, currency.getSymbol());
        }
    }

    @OnClick(R.id.continue_btn)
    void onMonthlyPlanClick() {
        if (mHelper != null)
            try {
                Constants.getAnalytics(this, "1month", "subscription_clicked");
                InAppID = Constants.InAppID;
                callInAppPurchase();

                Log.e(TAG, "enter launch method");
            } catch (IllegalStateException e) {
                Log.e(TAG, e.getMessage());
                Toast.makeText(this, "Please retry in a few seconds.", Toast.LENGTH_SHORT).show();
            }
    }

    /**
     * Connects a BillingClient from Constants and, once setup reports OK, asks for subscription
     * (SUBS) details of the single InAppID. Any other setup result, or a disconnect, does nothing.
     */
    private void callInAppPurchase() {
        final BillingClient billingClient = Constants.getBillingClient(this);
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // The BillingClient is ready.

                    InAppID = Constants.InAppID;
                    SkuDetailsParams.Builder builder=SkuDetailsParams.newBuilder();
                    builder.setSkusList(Collections.singletonList(InAppID)).setType(BillingClient.SkuType.SUBS);
                    billingClient.querySkuDetailsAsync(builder.build(), new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(BillingResult billingResults, List<SkuDetails> list) {
                            // nothing to purchase when the query failed or found no details
                            if (list == null || list.isEmpty()) {
                                return;
                            }
                            // Only the first entry is used, since the request named exactly one
                            // product id.
                            String params1 = list.get(0).getOriginalJson();
                            Log.i("SKU Details: ", params1);

                            BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                    .setSkuDetails(list.get(0))

                                    .build();
                            // The purchase outcome is not returned here; it is delivered later
                            // through purchase-update callbacks.
                            billingClient.launchBillingFlow(SubscriptionActivity.this, flowParams);
                        }
                    });
                }
            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        });
    }

    @SuppressLint("SetTextI18n")
    public void displayCurrencyInfoForLocale(String countryCode, String currencySymbol) {


        if (countryCode.equalsIgnoreCase("us")) {

            price1.setText("Price -" + currencySymbol + "0.99");

        } else {
            if (countryCode.equalsIgnoreCase("in")) {

                price1.setText("Price -" + currencySymbol + " 30");
            } else if (countryCode.equalsIgnoreCase("pk")) {

                price1.setText("Price -" + currencySymbol + "110");
            } else if (countryCode.equalsIgnoreCase("ph")) {

                price1.setText("Price -" + currencySymbol + "24");
            } else if (countryCode.equalsIgnoreCase("ng")) {

                price1.setText("Price -" + currencySymbol + "170");
            } else if (countryCode.equalsIgnoreCase("gh")) {

                price1.setText("Price -" + currencySymbol + "4");
            } else if (countryCode.equalsIgnoreCase("bd")) {

                price1.setText("Price -" + currencySymbol + "80");
            } else if (countryCode.equalsIgnoreCase("my")) {

                price1.setText("Price -" + currencySymbol + "1.99");
            } else if (countryCode.equalsIgnoreCase("lk")) {

                price1.setText("Price -" + currencySymbol + "175");
            } else if (currencySymbol.equalsIgnoreCase("€")) {

                price1.setText("Price -" + currencySymbol + "0.59");
            } else {

                price1.setText("Price -" + currencySymbol + "0.99");
            }

        }

    }


    @Override
    public String getToken() {
        return getPrefsValue("token");
    }


    /**
     * Reads a string from the app preferences; a missing key yields "".
     */
    public String getPrefsValue(String value) {
        SharedPreferences prefs = Constants.getPrefs(this);
        return prefs.getString(value, "");
    }


    @Override
    public void showLoader() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoader() {
        // INVISIBLE keeps the bar's layout space, so the screen does not shift when loading ends.
        progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showNetworkError(int stringId) {

        // A bad string id is only logged, so a failed lookup never crashes the screen.
        try {
            Toast.makeText(this, getString(stringId), Toast.LENGTH_SHORT).show();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);

        if (mHelper == null) return;

        // Pass on the activity result to the helper for handling
        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled by the helper, so pass it on
            super.onActivityResult(requestCode, resultCode, data);
            Log.e(TAG, "success onActivityResult");
        } else {
            Log.e(TAG, "onActivityResult handled by IABUtil.");
        }
    }

    @Override
    public void receivedBroadcast() {

        mHelper.queryInventoryAsync(mGotInventoryListener);


    }

    @Override
    public void trueResult() {
        try {
            Constants.getAnalytics(this, "1monthPurchased", "subscription_purchased");

            SharedPreferences prefs = Constants.getPrefs(this);
            prefs.edit().putString("paidUser", "true").apply();
            showAlertSubscription();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Stores the same paid flag as trueResult, but without analytics or the confirmation dialog.
     */
    private void setUserSubscriptionOn() {
        SharedPreferences prefs = Constants.getPrefs(this);
        prefs.edit().putString("paidUser", "true").apply();

    }


    /**
     * On OK the dialog is dismissed and the activity finishes. If building or showing it throws,
     * the activity finishes anyway, so the user is not left on the purchase screen.
     */
    private void showAlertSubscription() {
        try {
            AlertDialog alertDialog = new AlertDialog.Builder(this).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                }
            }).create();
            alertDialog.setTitle("Purchase Successful");
            alertDialog.setMessage("You have successfully subscribed. You may download your favorite videos now.");
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }


    @Override
    public void falseResult() {
        SharedPreferences prefs = Constants.getPrefs(this);
        prefs.edit().putString("paidUser", "false").apply();

    }

    @Override
    public void showPolicy() {


        Intent intent = new Intent(SubscriptionActivity.this, PagesActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("title", getPrefsValue("title_policy"));
        intent.putExtra("url", getPrefsValue("url_policy"));
        startActivity(intent);

    }

    @Override
    public void setInfoLink() {


        Intent intent = new Intent(SubscriptionActivity.this, PagesActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("title", getPrefsValue("title_info"));
        intent.putExtra("url", getPrefsValue("url_info"));
        startActivity(intent);
    }


    /**
     * Builds a non-cancelable, untitled dialog with a transparent window background, so only the
     * yes button closes it. The policy and terms links open pages while the dialog stays up.
     */
    private void alertDialogInfo(Activity activity) {

        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.alert_subscription);

        Button btnYes = dialog.findViewById(R.id.btn_yes);
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });


        TextView policy = dialog.findViewById(R.id.policy);
        policy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SubscriptionActivity.this, PagesActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("title", getPrefsValue("title_policy"));
                intent.putExtra("url", getPrefsValue("url_policy"));
                startActivity(intent);
            }
        });

        TextView terms = dialog.findViewById(R.id.terms);
        terms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SubscriptionActivity.this, PagesActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("title", getPrefsValue("title_info"));
                intent.putExtra("url", getPrefsValue("url_info"));
                startActivity(intent);
            }
        });

        dialog.show();
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<com.android.billingclient.api.Purchase> list) {

        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            for (com.android.billingclient.api.Purchase purchase : list) {

                handlePurchase(purchase);

            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            Toast.makeText(this, "Purchased failed", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Starts a consume and then an acknowledge with the same purchase token; both run
     * asynchronously. The receipt goes to the presenter in the acknowledge callback, whatever
     * response code that callback carries.
     */
    private void handlePurchase(com.android.billingclient.api.Purchase purchase) {
        final BillingClient billingClient = Constants.getBillingClient(this);

        AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();

        AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {

                // Reads the receipt from the purchase captured by this callback, not from the
                // billing result.
                String receipt = purchase.getOriginalJson();

                Log.e(TAG, "receiptData" + receipt);
                try {
                    mPresenter.subscribe(receipt);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e(TAG, "Purchase unsuccessful." + e.getMessage());
                }

            }
        };

        ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();


        ConsumeResponseListener consumeResponseListener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String s) {
                // The consume result is read but never acted on, so a failed consume goes
                // unnoticed here.
                billingResult.getResponseCode();
            }
        };

        billingClient.consumeAsync(consumeParams, consumeResponseListener);
        billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);

    }


}
