/*
 * Gates a downloaded video's deletion behind a three-digit code that the child must dial in.
 * onCreate picks three random digits and keeps them as the passcode string. It shows each digit
 * spelled out as a word in t1 to t3 and wires the three 0–9 pickers so that any change re-runs
 * matchPickerValue. When the picker values, joined in order, equal the passcode, onUnlocked sets a
 * deletion flag in shared preferences, removes the video's record through DatabaseUtils and closes
 * the screen. The close button leaves without doing either.
 */
package com.ellalix.kidsfirst.Download.DownloadedData;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ellalix.kidsfirst.Constants;
import com.ellalix.kidsfirst.Database.DatabaseUtils;
import com.ellalix.kidsfirst.R;

import java.util.Random;

public class LockScreen extends AppCompatActivity {

    @BindView(R.id.numberPicker1)
    NumberPicker numberPicker1;
    @BindView(R.id.numberPicker2)
    NumberPicker numberPicker2;
    @BindView(R.id.numberPicker3)
    NumberPicker numberPicker3;
    /**
     * Three digits joined as text, e.g. "307". It is set once in onCreate and compared against the
     * pickers on every change.
     */
    private String passcode = "";
    DatabaseUtils mUtils;
    /**
     * Read from the "videoId" extra and passed to deleteDownloadData on unlock.
     */
    String videoId;
    /**
     * Read from the "intent_type" extra. onUnlocked calls equalsIgnoreCase on it, so the launching
     * intent must carry this extra.
     */
    private String type;
    @BindView(R.id.textView6)
    TextView lockText;
    @BindView(R.id.t1)
    TextView t1;
    @BindView(R.id.t2)
    TextView t2;
    @BindView(R.id.t3)
    TextView t3;

    @OnClick(R.id.btn_close)
    void onClose() {
        // Leaves through the normal back path, so nothing is flagged or deleted.
        onBackPressed();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_lock);
        // Must follow setContentView so the bound views exist; the generated
        // LockScreen_ViewBinding fills these fields.
        ButterKnife.bind(this);
        mUtils = new DatabaseUtils(this);
        videoId = getIntent().getStringExtra("videoId");
        type = getIntent().getStringExtra("intent_type");
        Random random = new Random();
        // nextInt(9) returns 0 to 8, so each digit falls in that range, although the pickers offer
        // 0 to 9.
        int digit1 = random.nextInt(9);
        int digit2 = random.nextInt(9);
        int digit3 = random.nextInt(9);


        // The "" pieces make this string concatenation, not a sum: digits 3, 0, 7 give "307", not
        // 10.
        passcode = digit1 + "" + digit2 + "" + digit3;

        String text1 = String.valueOf(digit1);
        String text2 = String.valueOf(digit2);
        String text3 = String.valueOf(digit3);
        // Each text holds a single digit, so getNumber turns it into exactly one word, e.g. "3"
        // becomes "Three".
        text1 = getNumber(text1);
        text2 = getNumber(text2);
        text3 = getNumber(text3);

        t1.setText(text1);
        t2.setText(text2);
        t3.setText(text3);

        // Each picker covers one position of the passcode: numberPicker1 the first digit,
        // numberPicker2 the second and numberPicker3 the third.
        numberPicker1.setMinValue(0);
        numberPicker1.setMaxValue(9);
        numberPicker2.setMinValue(0);
        numberPicker2.setMaxValue(9);
        numberPicker3.setMinValue(0);
        numberPicker3.setMaxValue(9);

        // All three listeners call the same check, so the code is tested whichever picker moves
        // last.
        numberPicker1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {

                matchPickerValue();

            }
        });
        numberPicker2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                matchPickerValue();
            }
        });
        numberPicker3.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {

                matchPickerValue();

            }
        });


    }

    // Spells out the first digit found in the given text
    private String getNumber(String number) {
        // Digits are tried in the order 1 through 9, then 0. This is enough because onCreate
        // passes one-digit text. Text with no digit comes back unchanged.
        if (number.contains("1")) {
            return number.replace("1", "One");
        } else if (number.contains("2")) {
            return number.replace("2", "Two");

        } else if (number.contains("3")) {
            return number.replace("3", "Three");

        } else if (number.contains("4")) {
            return number.replace("4", "Four");

        } else if (number.contains("5")) {
            return number.replace("5", "Five");

        } else if (number.contains("6")) {
            return number.replace("6", "Six");

        } else if (number.contains("7")) {
            return number.replace("7", "Seven");

        } else if (number.contains("8")) {
            return number.replace("8", "Eight");

        } else if (number.contains("9")) {
            return number.replace("9", "Nine");

        } else if (number.contains("0")) {
            return number.replace("0", "Zero");

        }
        return number;
    }

    private void matchPickerValue() {

        // Joins the current values in picker order, e.g. 3, 0, 7 gives "307", and unlocks only on
        // an exact match with the passcode.
        if ((numberPicker1.getValue() + "" + numberPicker2.getValue() + "" + numberPicker3.getValue()).trim()
                .equals(passcode.trim())
        ) {
            onUnlocked();
        }


    }

    /**
     * Runs once the three numbers are set right. This delete gate deletes the video; the parents'
     * locks (LockActivity, LockOneActivity) put their own action here.
     */
    protected void onUnlocked() {
        // For any other type the screen stays open and nothing is done.
        if (type.equalsIgnoreCase("download")) {
            SharedPreferences sharedPreferences = Constants.getPrefs(this);
            // Stores "true" under Constants.DELETEVIDEO. apply writes in the background, so the
            // delete and finish do not wait for it.
            sharedPreferences.edit().putString(Constants.DELETEVIDEO, "true").apply();
            mUtils.deleteDownloadData(videoId);
            finish();
        }
    }
}
