/*
 * Lets the user pick a duration in hours and minutes and schedules a one-shot wake-up alarm that
 * broadcasts to AlarmReceiver once that time has passed. The start time, the duration and a
 * clear_alarm flag are written to shared preferences. While that flag is anything but no, a
 * further timer is refused. Either way the screen closes after the create button is pressed.
 */
package com.ellalix.kidsfirst.Setting.Timer;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.NumberPicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ellalix.kidsfirst.AlarmReceiver;
import com.ellalix.kidsfirst.Constants;
import com.ellalix.kidsfirst.R;

import java.util.concurrent.TimeUnit;

public class TimerActivity extends AppCompatActivity {

    private String PACKAGE_NAME;

    @BindView(R.id.numberPicker1)
    NumberPicker numberPicker1;
    @BindView(R.id.numberPicker2)
    NumberPicker numberPicker2;

    @OnClick(R.id.btn_close)
    void closeButton() {
        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timer);
        ButterKnife.bind(this);

        // Picker state is neither saved nor restored, so a recreated screen starts from the
        // pickers' defaults within the ranges set below instead of the user's earlier choice.
        numberPicker1.setSaveFromParentEnabled(false);
        numberPicker1.setSaveEnabled(false);

        numberPicker2.setSaveFromParentEnabled(false);
        numberPicker2.setSaveEnabled(false);

        // Hours run from 0 to 23 and minutes from 1 to 59, so the shortest timer is 1 minute and
        // the longest 23 h 59 min.
        numberPicker1.setMaxValue(23);
        numberPicker1.setMinValue(0);
        numberPicker2.setMaxValue(59);
        numberPicker2.setMinValue(1);

        PACKAGE_NAME = getApplicationContext().getPackageName();
    }

    @OnClick(R.id.btn_create)
    void setTimer() {
        String clearAlarm = Constants.getPrefs(TimerActivity.this).getString("clear_alarm", "no");

        Intent intent = new Intent(TimerActivity.this, AlarmReceiver.class);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // Both values are converted to seconds, added, then turned into milliseconds: 2 h and 30
        // min gives 7200 + 1800 = 9000 s, which is 9,000,000 ms.
        long hours = TimeUnit.HOURS.toSeconds(numberPicker1.getValue());
        long minutes = TimeUnit.MINUTES.toSeconds(numberPicker2.getValue());
        long time = TimeUnit.SECONDS.toMillis(hours + minutes);
        String savedTime = String.valueOf(System.currentTimeMillis());

        // Only the default or a stored no, in any case, allows scheduling; any other value is
        // treated as a timer already running.
        if (clearAlarm.equalsIgnoreCase("no")) {
            SharedPreferences.Editor editor = Constants.getPrefs(TimerActivity.this).edit();
            editor.putString("open_settings", "no");
            editor.putString("saved_time", savedTime);
            editor.putString("clear_alarm", "yes");
            editor.putString("trigger_time", String.valueOf(time));
            editor.apply();

            // Request code 0 with no flags, so the same intent resolves to the same PendingIntent
            // each time.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(TimerActivity.this, 0, intent, 0);
            if (alarmManager != null) {
                // The trigger reuses the exact timestamp stored as saved_time, so saved_time plus
                // trigger_time equals the alarm's wall-clock moment.
                alarmManager.set(AlarmManager.RTC_WAKEUP, Long.parseLong(savedTime) + time, pendingIntent);
            }
        } else
            Toast.makeText(TimerActivity.this, "Timer has already been set", Toast.LENGTH_SHORT).show();
        // Runs on both branches, so the screen closes whether or not a timer was set.
        onBackPressed();
    }
}
