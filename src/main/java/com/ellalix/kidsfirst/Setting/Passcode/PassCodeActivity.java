/*
 * Shows the passcode layout, binds its views with ButterKnife and hands itself to a new
 * PassCodePresenter as the view; closeButton finishes the activity.
 */
package com.ellalix.kidsfirst.Setting.Passcode;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.ellalix.kidsfirst.R;

public class PassCodeActivity extends AppCompatActivity implements PassCodeContract.View {

    PassCodePresenter mPresenter;

    void closeButton() {
        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pass_code);
        // Binding must come after setContentView, because ButterKnife finds the views in the
        // inflated layout.
        ButterKnife.bind(this);
        mPresenter = new PassCodePresenter(this);
    }
}
