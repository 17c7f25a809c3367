/*
 * Shows a male or female voice choice, pre-selected from the stored VOICE_TYPE preference. As soon
 * as either radio button changes, the new choice is saved and the screen closes. The presenter's
 * setFont call lands in setFontToView, whose body here is empty.
 */
package com.ellalix.kidsfirst.Setting.Voice;

import android.os.Bundle;
import android.widget.RadioButton;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ellalix.kidsfirst.Constants;
import com.ellalix.kidsfirst.R;

public class VoiceActivity extends AppCompatActivity implements VoiceContract.View {

    @BindView(R.id.male)
    RadioButton male;
    @BindView(R.id.female)
    RadioButton female;
    VoicePresenter mPresenter;

    @OnClick(R.id.btn_close)
    void closeButton() {
        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.voice_dialog);

        ButterKnife.bind(this);
        mPresenter = new VoicePresenter(this);
        mPresenter.setFont();

        String voiceType = Constants.getPrefs(VoiceActivity.this).getString(Constants.VOICE_TYPE,"");
        // Any value other than male, including the empty default, shows female as selected.
        if (voiceType.equals("male")) {
            female.setChecked(false);
            male.setChecked(true);
        } else {
            male.setChecked(false);
            female.setChecked(true);
        }

        // Listeners are registered only after the initial selection, so restoring the stored
        // choice neither writes the preference nor closes the screen; the handlers ignore
        // isChecked and always force their own button on.
        male.setOnCheckedChangeListener((buttonView, isChecked) -> {
            male.setChecked(true);
            female.setChecked(false);
            Constants.getPrefs(VoiceActivity.this).edit().putString(Constants.VOICE_TYPE, "male").apply();
            VoiceActivity.this.onBackPressed();
        });

        female.setOnCheckedChangeListener((buttonView, isChecked) -> {
            female.setChecked(true);
            male.setChecked(false);
            Constants.getPrefs(VoiceActivity.this).edit().putString(Constants.VOICE_TYPE, "female").apply();
            VoiceActivity.this.onBackPressed();
        });
    }

    @Override
    public void setFontToView() {

    }
}
