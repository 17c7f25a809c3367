/*
 * Tests DownloadedDataActivity with one video written into the private "Videos" directory and
 * recorded with insertDownload before each test. The tests cover offline playback through
 * PlayDownloadVideo, and the release of tap sounds and the countdown. They cover the alarm set
 * seven days after the first offline playback, whether it fires with the list in front
 * (NoInternetActivity) or in the background (a dialog on return). They also cover deletion, which
 * needs the three spelled-out digits shown by LockScreen to be set on its pickers.
 */
package com.ellalix.kidsfirst.Download.DownloadedData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.ellalix.kidsfirst.Constants;
import com.ellalix.kidsfirst.Database.DatabaseUtils;
import com.ellalix.kidsfirst.Download.DownloadTimerReceiver;
import com.ellalix.kidsfirst.Music.PlayListData.ModelPlayListData;
import com.ellalix.kidsfirst.NoInternetActivity;
import com.ellalix.kidsfirst.R;
import com.ellalix.kidsfirst.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The downloaded videos: offline playback, its seven-day alarm, and deleting behind the number lock. */
@RunWith(RobolectricTestRunner.class)
public class DownloadedDataActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final DatabaseUtils utils = new DatabaseUtils(app);
    private File file;
    private ActivityController<DownloadedDataActivity> screen;

    /** A video downloaded earlier, as the Downloads tab records it. */
    @Before
    public void downloadedVideo() throws Exception {
        // The same private "Videos" directory the Downloads tab moves finished downloads into. The
        // three written bytes make the file exist, so deletion can be checked.
        file = new File(app.getDir("Videos", Context.MODE_PRIVATE), "VID_1.mp4");
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        ModelPlayListData video = new ModelPlayListData();
        video.video_id = "v1";
        video.video_title = "Counting to ten";
        video.video_thumb = "";
        // The url is the local file path, so playback reads from the device.
        video.video_url = file.getPath();
        video.length = "125";
        utils.insertDownload(video);
    }

    private void goOffline() {
        // Clears the active network, so the app sees no connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /**
     * Idles the main looper first so the grid has laid out the tile at the position.
     */
    private View tile(int position) {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = screen.get().findViewById(R.id.recyclerView);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the tile and lets its animation end, after which the player opens. */
    private Intent play() {
        tile(0).performClick();
        // One second lets the tile's tap animation end, after which the tap starts the player
        // screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return shadowOf(screen.get()).getNextStartedActivity();
    }

    @Test
    public void aTilePlaysItsVideoFromTheDeviceOffline() {
        goOffline();
        screen = Robolectric.buildActivity(DownloadedDataActivity.class).setup();
        assertEquals("Counting to ten", ((TextView) tile(0).findViewById(R.id.video_text)).getText().toString());
        Intent intent = play();
        assertEquals(PlayDownloadVideo.class.getName(), intent.getComponent().getClassName());
        // The player gets the file path in the "uri" extra, and its VideoView plays that path.
        assertEquals(file.getPath(), intent.getStringExtra("uri"));

        VideoView video = Robolectric.buildActivity(PlayDownloadVideo.class, intent).setup().get().findViewById(R.id.videoview);
        assertEquals(file.getPath(), shadowOf(video).getVideoURIString());
        assertTrue(video.isPlaying());
    }

    @Test
    public void theListLetsGoOfItsTapSoundsAndItsCountdown() {
        List<MediaPlayer> players = new ArrayList<>();
        // The info provider lets every source load, and the create listener records each
        // MediaPlayer the screen makes, so all of them can be checked afterwards.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // Set up before the screen is built, so the screen shows its timer.
        Screens.screenTimeLeft(app);
        screen = Robolectric.buildActivity(DownloadedDataActivity.class).setup();
        TextView timer = screen.get().findViewById(R.id.timer);
        assertEquals(View.VISIBLE, timer.getVisibility());

        Screens.assertCountdownsStopWith(screen, timer);
        assertFalse(players.isEmpty());
        // Every player the screen made ends up released.
        assertTrue(players.stream().allMatch(p -> shadowOf(p).getState() == ShadowMediaPlayer.State.END));
    }

    private ShadowAlarmManager.ScheduledAlarm armAlarmByPlayingOffline() {
        goOffline();
        screen = Robolectric.buildActivity(DownloadedDataActivity.class).setup();
        // Read before playback so the alarm time can be bounded: it must fall between before plus
        // seven days and now plus seven days.
        long before = System.currentTimeMillis();
        play();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        long sevenDays = TimeUnit.DAYS.toMillis(7);
        assertTrue(alarm.triggerAtTime >= before + sevenDays && alarm.triggerAtTime <= System.currentTimeMillis() + sevenDays);
        // Setting the alarm stores "false" under DOWNLOAD_ALARM_FIRED.
        assertEquals("false", Constants.getPrefs(app).getString(Constants.DOWNLOAD_ALARM_FIRED, ""));
        // A second offline playback does not set the alarm again.
        play();
        assertEquals(1, alarms.getScheduledAlarms().size());
        return alarm;
    }

    /**
     * Fires the scheduled alarm's intent, then idles so whatever it sends runs before the checks.
     */
    private void fire(ShadowAlarmManager.ScheduledAlarm alarm) {
        shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void sevenDaysAfterOfflinePlaybackTheNoticeShowsOverTheApp() {
        ShadowAlarmManager.ScheduledAlarm alarm = armAlarmByPlayingOffline();
        fire(alarm);
        // The notice is started from the application with FLAG_ACTIVITY_NEW_TASK. Firing also sets
        // DOWNLOAD_ALARM_FIRED to "true" and CURRENT_SAVED_TIME to "0".
        Intent notice = shadowOf(app).getNextStartedActivity();
        assertEquals(NoInternetActivity.class.getName(), notice.getComponent().getClassName());
        assertTrue((notice.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals("true", Constants.getPrefs(app).getString(Constants.DOWNLOAD_ALARM_FIRED, ""));
        assertEquals("0", Constants.getPrefs(app).getString(Constants.CURRENT_SAVED_TIME, ""));

        NoInternetActivity shown = Robolectric.buildActivity(NoInternetActivity.class, notice).setup().get();
        shown.findViewById(R.id.btn_close).performClick();
        assertTrue(shown.isFinishing());
    }

    @Test
    public void whenTheAlarmFiresInTheBackgroundTheListWarnsOnItsReturn() {
        ShadowAlarmManager.ScheduledAlarm alarm = armAlarmByPlayingOffline();
        // With the list stopped, firing starts no screen and only sets the flag. On return, the
        // list shows an alert dialog.
        screen.pause().stop();
        fire(alarm);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("true", Constants.getPrefs(app).getString(Constants.DOWNLOAD_ALARM_FIRED, ""));

        screen.restart().start().resume();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    /**
     * The index of each word is the digit it names, for example "Three" is at index 3.
     */
    private static final List<String> WORDS = Arrays.asList("Zero", "One", "Two", "Three", "Four", "Five", "Six",
            "Seven", "Eight", "Nine");

    /**
     * NumberPicker.setValue does not call the change listener, so the test calls the lock's
     * listener itself with the old and new values, as a user's scroll would.
     */
    private static void answer(NumberPicker picker, int value) {
        int old = picker.getValue();
        picker.setValue(value);
        shadowOf(picker).getOnValueChangeListener().onValueChange(picker, old, value);
    }

    @Test
    public void deletingAsksTheNumberLockAndOnlyTheRightAnswerRemovesTheVideo() {
        screen = Robolectric.buildActivity(DownloadedDataActivity.class).setup();
        // The tile's cross asks "Delete  Video" (with two spaces), and yes opens LockScreen
        // instead of deleting straight away.
        tile(0).findViewById(R.id.cross).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("Delete  Video", ((TextView) ask.findViewById(R.id.message)).getText().toString());
        ask.findViewById(R.id.btn_yes).performClick();
        Intent intent = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(LockScreen.class.getName(), intent.getComponent().getClassName());

        ActivityController<LockScreen> controller = Robolectric.buildActivity(LockScreen.class, intent).setup();
        LockScreen lock = controller.get();
        // Turns the lock's three spelled digits in t1, t2 and t3 back into numbers through WORDS.
        int[] code = new int[3];
        for (int i = 0; i < 3; i++) {
            code[i] = WORDS.indexOf(((TextView) lock.findViewById(new int[]{R.id.t1, R.id.t2, R.id.t3}[i])).getText().toString());
        }
        // The first picker gets a wrong digit. Adding 1 modulo 10 never equals the code, for
        // example 9 becomes 0. So after all three answers the lock stays open and the video stays.
        answer(lock.numberPicker1, (code[0] + 1) % 10);
        answer(lock.numberPicker2, code[1]);
        answer(lock.numberPicker3, code[2]);
        assertFalse(lock.isFinishing());
        assertEquals(1, utils.getDownloads().size());

        // Correcting the first picker completes the code. The lock finishes, and the row and the
        // file are both gone.
        answer(lock.numberPicker1, code[0]);
        assertTrue(lock.isFinishing());
        assertTrue(utils.getDownloads().isEmpty());
        assertFalse(file.exists());

        // After pause and resume the list is empty and shows its no_data view.
        screen.pause().resume();
        assertEquals(View.VISIBLE, screen.get().findViewById(R.id.no_data).getVisibility());
        assertEquals(0, ((RecyclerView) screen.get().findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }
}
