/*
 * Shows the stored playlists in a list, or an empty-state message when there are none, and offers
 * a button that opens the create-playlist dialog. onCreate binds the views, builds a presenter
 * with this activity as its view, reads the "data" extra into model, then asks the presenter to
 * load playlists through DatabaseUtils. The presenter calls setPlayList back on the same call, and
 * setPlayList hands model to the list adapter. The create button forwards the same model to
 * DialogActivity, but only after its animation ends.
 */
package com.ellalix.kidsfirst.Player.PlaylistDialog;

import android.animation.Animator;
import android.content.Intent;
import android.os.Bundle;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.ellalix.kidsfirst.Database.DatabaseUtils;
import com.ellalix.kidsfirst.Music.ModelPlayList;
import com.ellalix.kidsfirst.Music.PlayListData.ModelPlayListData;
import com.ellalix.kidsfirst.Music.PlayListDialog.DialogActivity;
import com.ellalix.kidsfirst.R;

import java.util.List;

public class PlaylistDialogActivity extends AppCompatActivity implements PlaylistDialogContract.View, UpdateUI {


    PlaylistDialogPresenter mPresenter;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.no_data)
    TextView noData;
    DatabaseUtils mUtils;

    /**
     * Replaced in onCreate by the "data" extra, which is null if the launching intent did not
     * carry it.
     */
    ModelPlayListData model = new ModelPlayListData();

    @Override
    public void closeActivity(boolean closeActivity) {
        // The flag is ignored: every call finishes the screen.
        finish();
    }

    @OnClick(R.id.btn_close)
    void onBtnCloseClick() {
        onBackPressed();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.playlist_dialog);
        ButterKnife.bind(this);
        mPresenter = new PlaylistDialogPresenter(this);
        // Must be read before loadPlayLists, because setPlayList runs synchronously inside that
        // call and passes model to the adapter.
        model = getIntent().getParcelableExtra("data");

        mUtils = new DatabaseUtils(PlaylistDialogActivity.this);
        try {

            mPresenter.loadPlayLists(mUtils);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @OnClick(R.id.btn_create)
    void onCreatePlayLIstClick() {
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
                        // Started only in onAnimationEnd, so the 800 ms Tada animation plays fully
                        // before this screen is replaced and finished.
                        Intent intent = new Intent(PlaylistDialogActivity.this, DialogActivity.class);
                        intent.putExtra("type", "playlistDialog");
                        intent.putExtra("model", model);
                        startActivity(intent);
                        finish();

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

    @Override
    public void setPlayList(List<ModelPlayList> data) {
        try {
            // When the presenter's query failed, data is null and size() throws; the catch below
            // absorbs it, leaving noData and the list as the layout set them.
            if (data.size() <= 0) {
                noData.setVisibility(android.view.View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE, so the message keeps its space in the layout.
                noData.setVisibility(android.view.View.INVISIBLE);

                // Each call installs a fresh layout manager and adapter instead of updating the
                // existing ones.
                mRecyclerView.setLayoutManager(new LinearLayoutManager(PlaylistDialogActivity.this));
                mRecyclerView.setAdapter(new PlayListTitleAdapter(PlaylistDialogActivity.this, data, model));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
