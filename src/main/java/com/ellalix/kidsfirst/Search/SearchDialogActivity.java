/*
 * Takes a search term in a text field and, once the button's Tada animation ends, opens
 * SearchActivity with that term and closes itself. Tapping the main background view goes back
 * instead.
 */
package com.ellalix.kidsfirst.Search;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.ellalix.kidsfirst.Database.DatabaseUtils;
import com.ellalix.kidsfirst.R;

public class SearchDialogActivity extends AppCompatActivity {

    @BindView(R.id.search)
    EditText mSearch;
    private DatabaseUtils mUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_dialog);
        ButterKnife.bind(this);
        mUtils = new DatabaseUtils(this);
        mSearch.requestFocus();
    }

    @OnClick(R.id.main)
    void onClick() {
        onBackPressed();
    }

    @OnClick(R.id.btn_create)
    void onCreateClick() {
        // The click only starts an 800 ms animation played once; the search itself runs in
        // onAnimationEnd.
        YoYo.with(Techniques.Tada)
                .duration(800)
                .repeat(0)
                .interpolate(new AccelerateDecelerateInterpolator())
                .withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The text is read when the animation ends, so edits made during it are
                        // included.
                        String name = mSearch.getText().toString();
                        // Only an empty string is refused with a toast; anything else, spaces
                        // included, is searched.
                        if (name.isEmpty()) {
                            Toast.makeText(SearchDialogActivity.this, "Please enter a name", Toast.LENGTH_SHORT).show();
                        } else {
                            hideKeyboard();
                            Intent intent = new Intent(SearchDialogActivity.this, com.ellalix.kidsfirst.Search.SearchActivity.class);
                            // SINGLE_TOP reuses a SearchActivity already at the top of the stack
                            // instead of starting another.
                            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            intent.putExtra("search_data", name);
                            startActivity(intent);
                            // Finishing removes the dialog, so back from the results skips it.
                            finish();
                        }

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                })
                .playOn(findViewById(R.id.btn_create));
    }

    private void hideKeyboard() {
        // Hides the keyboard through whichever view has focus; with none focused nothing happens.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
