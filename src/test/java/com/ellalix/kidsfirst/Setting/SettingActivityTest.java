/*
 * Drives the settings screen and the screens it opens, checking both the intents they start and
 * the shared preferences they write. The lock screens show three number words; answer reads them
 * and sets the pickers to match, firing each picker's change listener by hand because
 * NumberPicker.setValue does not notify it. The timer test follows one alarm from TimerActivity
 * through ShadowAlarmManager to its firing, then unlocks with LockOneActivity. Restore binds a
 * local Binder under the billing service's component name and signs in against the local backend;
 * the other tests cover the voice choice, the rate, share and feedback intents, and the policy and
 * terms links.
 */
package com.ellalix.kidsfirst.Setting;

import static com.ellalix.kidsfirst.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ellalix.kidsfirst.Backend;
import com.ellalix.kidsfirst.Constants;
import com.ellalix.kidsfirst.Download.DownloadedData.LockScreen;
import com.ellalix.kidsfirst.LockActivity;
import com.ellalix.kidsfirst.LockOneActivity;
import com.ellalix.kidsfirst.PagesActivity;
import com.ellalix.kidsfirst.R;
import com.ellalix.kidsfirst.Screens;
import com.ellalix.kidsfirst.Setting.Timer.TimerActivity;
import com.ellalix.kidsfirst.Setting.Voice.VoiceActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Settings behind the parents' lock, and the screen-time timer with its lock. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /**
     * The application's preferences, package manager and alarm service are shared by every test.
     */
    private final Application app = RuntimeEnvironment.getApplication();


    /**
     * Each call removes the intent it returns from the queue, so two calls in a row give two
     * different starts, or null once none is left.
     */
    private static Intent started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Checking the intent's target class first makes a start of the wrong screen fail here,
     * instead of building the expected class from an unrelated intent.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * A word's index in this list is the digit it spells, so indexOf turns a shown word into a
     * picker value; a word not in the list would give -1.
     */
    private static final List<String> WORDS = Arrays.asList("Zero", "One", "Two", "Three", "Four", "Five", "Six",
            "Seven", "Eight", "Nine");

    /** Sets the lock's three pickers as a parent would: to the numbers it spells out, or the first one wrong. */
    private static void answer(LockScreen lock, boolean right) {
        // Pickers and their word labels are paired by index.
        int[] pickers = {R.id.numberPicker1, R.id.numberPicker2, R.id.numberPicker3};
        int[] words = {R.id.t1, R.id.t2, R.id.t3};
        for (int i = 0; i < 3; i++) {
            int value = WORDS.indexOf(((TextView) lock.findViewById(words[i])).getText().toString());
            // Only the first picker is made wrong, by moving it one step round 0 to 9. For
            // example, Nine (9) becomes 0 and Three (3) becomes 4, so the value stays in range yet
            // never matches.
            if (i == 0 && !right) {
                value = (value + 1) % 10;
            }
            NumberPicker picker = lock.findViewById(pickers[i]);
            int old = picker.getValue();
            // setValue alone does not call the listener, so the listener is called with the old
            // and new values, as a scroll by the user would be.
            picker.setValue(value);
            shadowOf(picker).getOnValueChangeListener().onValueChange(picker, old, value);
        }
    }

    @Test
    public void settingsOpenBehindTheParentsLockOnlyForTheRightAnswer() {
        // As the side list does it: the flag first, then the lock.
        Constants.getPrefs(app).edit().putString("open_settings", "yes").apply();
        // The open_settings flag is stored before the lock opens, because it is what makes a right
        // answer start Settings.
        LockActivity lock = open(LockActivity.class,
                new Intent(app, LockActivity.class).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
        // A wrong answer must leave the lock open and start nothing.
        answer(lock, false);
        assertFalse(lock.isFinishing());
        assertNull(started(lock));

        answer(lock, true);
        assertTrue(lock.isFinishing());
        // open asserts that the intent the lock started targets SettingActivity.
        open(SettingActivity.class, started(lock));
    }

    @Test
    public void theTimerSetsOneAlarmThatLocksTheAppUntilAParentAnswers() {
        ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class).setup();
        // With no timer set, the countdown view is not shown.
        assertTrue(settings.get().timerView.getVisibility() != View.VISIBLE);
        tap(settings.get().timer);
        TimerActivity timer = open(TimerActivity.class, started(settings.get()));
        ((NumberPicker) timer.findViewById(R.id.numberPicker1)).setValue(0);
        ((NumberPicker) timer.findViewById(R.id.numberPicker2)).setValue(1);
        // The trigger time is read around the tap. The pickers, set to 0 and 1, give 60,000 ms, so
        // with before at T the alarm must fall between T + 60,000 and the time after the tap plus
        // 60,000.
        long before = System.currentTimeMillis();
        tap(timer.findViewById(R.id.btn_create));
        assertTrue(timer.isFinishing());
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        assertTrue(alarm.triggerAtTime >= before + 60_000 && alarm.triggerAtTime <= System.currentTimeMillis() + 60_000);
        // Settings re-reads the timer state when it resumes, which is when the running timer's
        // view appears.
        settings.pause().resume();
        assertEquals(View.VISIBLE, settings.get().timerView.getVisibility());

        // A second timer is refused while the first runs.
        tap(settings.get().timer);
        // A second TimerActivity, opened while the first alarm is pending, must refuse, keep
        // exactly one scheduled alarm and close.
        TimerActivity again = open(TimerActivity.class, started(settings.get()));
        tap(again.findViewById(R.id.btn_create));
        assertEquals("Timer has already been set", ShadowToast.getTextOfLatestToast());
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertTrue(again.isFinishing());

        // The time is up while Settings is in use: the app is locked at once, and the timer may be set again.
        alarms.fireAlarm(alarm);
        // Idling runs what the fired alarm posts to the main looper before the preferences are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // Firing sets lock to "yes" and clear_alarm to "no", and the latter is what allows a new
        // timer to be set.
        assertEquals("yes", Constants.getPrefs(app).getString("lock", ""));
        assertEquals("no", Constants.getPrefs(app).getString("clear_alarm", ""));

        // The lock is started from the application rather than from Settings, so its intent is
        // taken from the application's shadow.
        LockOneActivity lock = open(LockOneActivity.class, shadowOf(app).getNextStartedActivity());
        // Back is pressed first, and the check after the wrong answer shows that neither back nor
        // a wrong answer finished the lock or cleared the "yes".
        lock.onBackPressed();
        answer(lock, false);
        assertFalse(lock.isFinishing());
        assertEquals("yes", Constants.getPrefs(app).getString("lock", ""));
        answer(lock, true);
        assertTrue(lock.isFinishing());
        // Only a right answer closes the lock and moves lock away from "yes", in any letter case.
        assertFalse(Constants.getPrefs(app).getString("lock", "").equalsIgnoreCase("yes"));
    }

    @Test
    public void theCountdownStopsWithSettings() {
        // Screen time is stored before setup so that resuming starts the countdown shown in mTime.
        Screens.screenTimeLeft(app);
        ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class).setup();
        Screens.assertCountdownsStopWith(settings, settings.get().mTime);
    }

    @Test
    public void theVoiceChoiceSwitchesBetweenMaleAndFemale() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        tap(settings.voice);
        VoiceActivity voice = open(VoiceActivity.class, started(settings));
        // With nothing chosen yet, female is the checked voice.
        assertTrue(((RadioButton) voice.findViewById(R.id.female)).isChecked());
        voice.findViewById(R.id.male).performClick();
        // Clicking a radio button saves the choice at once and closes the screen, with no confirm
        // step.
        assertEquals("male", Constants.getPrefs(app).getString(Constants.VOICE_TYPE, ""));
        assertTrue(voice.isFinishing());

        tap(settings.voice);
        voice = open(VoiceActivity.class, started(settings));
        // Reopening shows the saved choice, so the voice screen reads the preference rather than a
        // fixed default.
        assertTrue(((RadioButton) voice.findViewById(R.id.male)).isChecked());
        voice.findViewById(R.id.female).performClick();
        assertEquals("female", Constants.getPrefs(app).getString(Constants.VOICE_TYPE, ""));
        assertTrue(voice.isFinishing());
    }

    /**
     * Google Play's billing service, standing in for the Play Store in this test only: billing is
     * supported and the user owns nothing. It answers each call of the billing library with OK
     * (an int, or a Bundle with empty purchase lists) and keeps the call codes.
     */
    private static class PlayBillingNothingOwned extends Binder {
        /**
         * Every transaction code received is kept in order, and the test only checks that at least
         * one call came in.
         */
        final List<Integer> calls = new ArrayList<>();

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            calls.add(code);
            // The reply starts with the no-exception header that AIDL proxies read before any
            // result.
            reply.writeNoException();
            // The listed codes are answered with a bare int 0. Every other code gets a 1, meaning
            // a non-null parcelable follows, and then the Bundle.
            if (code == 1 || code == 5 || code == 10) {
                reply.writeInt(0);
            } else {
                Bundle bundle = new Bundle();
                // A response code of 0 with all three purchase lists empty reads as a successful
                // query that found no purchases.
                bundle.putInt("RESPONSE_CODE", 0);
                bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<>());
                bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>());
                bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<>());
                reply.writeInt(1);
                bundle.writeToParcel(reply, 0);
            }
            // Returning true marks every code as handled, so no call falls through to Binder's
            // default handling.
            return true;
        }
    }

    @Test
    public void restoreAsksBillingAndWithNothingOwnedSaysTheUserIsNotSubscribed() throws Exception {
        // The service and its BIND intent filter are registered so that binding by that action
        // resolves. setComponentNameAndServiceForBindService then hands this Binder to the binder.
        ComponentName play = new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService");
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(play);
        shadowOf(app.getPackageManager()).addIntentFilterForService(play,
                new IntentFilter("com.android.vending.billing.InAppBillingService.BIND"));
        PlayBillingNothingOwned billing = new PlayBillingNothingOwned();
        shadowOf(app).setComponentNameAndServiceForBindService(play, billing);
        HttpServer server = Backend.start();
        try {
            Backend.signIn(app);
            // paidUser starts as "true" so the test can see restore turn it to "false".
            Constants.getPrefs(app).edit().putString("paidUser", "true").apply();
            SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
            tap(settings.restore);
            // The billing reply and the dialog come asynchronously, so the test polls for the
            // dialog before reading it.
            Backend.waitFor(() -> ShadowDialog.getLatestDialog() != null);
            assertFalse(billing.calls.isEmpty());
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals("You are not a subscribed user.",
                    ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
            assertEquals("false", Constants.getPrefs(app).getString("paidUser", ""));
            // Once restore finishes, the progress bar must be hidden as INVISIBLE.
            assertEquals(View.INVISIBLE, settings.progressbar.getVisibility());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void rateShareAndFeedbackSendTheirIntents() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        tap(settings.rate);
        Intent rate = started(settings);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.ellalix.kidsfirst", rate.getDataString());

        tap(settings.share);
        // Share goes through a chooser, so the share intent itself is read from the chooser's
        // EXTRA_INTENT.
        Intent chooser = started(settings);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(app.getString(R.string.share_text), share.getStringExtra(Intent.EXTRA_TEXT));

        tap(settings.feedback);
        Intent feedback = started(settings);
        assertEquals(Intent.ACTION_VIEW, feedback.getAction());
        assertEquals("mailto:feedback@mail.example", feedback.getDataString());
    }

    @Test
    public void thePolicyAndTermsLinksOpenTheirPages() {
        // As the dashboard stores the server's pages.
        Constants.getPrefs(app).edit()
                .putString("title_policy", "Privacy Policy").putString("url_policy", "http://localhost:9/pages/policy.html")
                .putString("title_info", "Terms").putString("url_info", "http://localhost:9/pages/info.html").apply();
        // The policy and terms titles and URLs must be in the preferences before setup, since the
        // links are built when the screen is created.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TextView text = settings.findViewById(R.id.text);
        Spanned links = (Spanned) text.getText();

        // getSpans returns the spans overlapping the given character range; these two ranges hold
        // the policy link and then the terms link. Clicking the first span found opens
        // PagesActivity with that link's stored title and URL.
        links.getSpans(23, 37, ClickableSpan.class)[0].onClick(text);
        PagesActivity policy = open(PagesActivity.class, started(settings));
        assertEquals("Privacy Policy", ((TextView) policy.findViewById(R.id.title)).getText().toString());
        assertEquals("http://localhost:9/pages/policy.html", shadowOf((WebView) policy.findViewById(R.id.webView)).getLastLoadedUrl());

        links.getSpans(42, 60, ClickableSpan.class)[0].onClick(text);
        PagesActivity terms = open(PagesActivity.class, started(settings));
        assertEquals("Terms", ((TextView) terms.findViewById(R.id.title)).getText().toString());
        assertEquals("http://localhost:9/pages/info.html", shadowOf((WebView) terms.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
