/*
 * Shows the home screen: a horizontal row of featured playlists above a grid of categories, with
 * sounds played while scrolling. onCreateView binds the views, checks connectivity and asks
 * HomePresenter for both lists with the app code "kidsfirst". The presenter answers through the
 * HomeContract.View methods. Each list handler caches its data as JSON in shared preferences
 * before setting an adapter, so the matching getXFromPrefs method can return it later. The
 * category grid has 2 columns in portrait and 3 otherwise. Four MediaPlayer fields, created for
 * each new view and released in onDestroy, supply the scroll sounds.
 */
package com.ellalix.kidsfirst.HomeFragment;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ellalix.kidsfirst.Constants;
import com.ellalix.kidsfirst.Music.PlayListData.ModelPlayListData;
import com.ellalix.kidsfirst.R;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class HomeFragment extends Fragment implements HomeContract.View {

    @BindView(R.id.recyclerViewTop)
    RecyclerView recyclerViewTop;
    @BindView(R.id.recycleViewBelow)
    RecyclerView recycleViewBelow;
    @BindView(R.id.progressbar)
    ProgressBar progressBar;
    @BindView(R.id.progressbar1)
    ProgressBar progressBarTop;
    @BindView(R.id.main)
    NestedScrollView mainScroll;
    @BindView(R.id.no_data)
    TextView noData;

    /**
     * Any of these can be null, since MediaPlayer.create returns null when it fails; every use
     * checks first.
     */
    MediaPlayer scrollUpSound, scrollDownSound;
    MediaPlayer scrollLeftSound, scrollRightSound;
    HomePresenter mPresenter;


    /**
     * Grid manager for the category list. It is replaced whenever the orientation is checked or
     * changes.
     */
    private GridLayoutManager manager;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

            manager = new GridLayoutManager(getActivity(), 3);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            manager = new GridLayoutManager(getActivity(), 2);
        }
        // An orientation that is neither landscape nor portrait keeps the previous manager.
        recycleViewBelow.setLayoutManager(manager);
    }

    @Nullable
    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        mPresenter = new HomePresenter(this);
        // Binding must come before checkOnline, which changes the visibility of bound views.
        ButterKnife.bind(this, view);
        checkOnline();
        mPresenter.loadFeatured("kidsfirst");
        mPresenter.loadCategories("kidsfirst");
        // These players are released in onDestroy, or here when the view is made anew.
        if (scrollUpSound != null) {
            scrollUpSound.release();
        }
        if (scrollDownSound != null) {
            scrollDownSound.release();
        }
        if (scrollLeftSound != null) {
            scrollLeftSound.release();
        }
        if (scrollRightSound != null) {
            scrollRightSound.release();
        }
        scrollUpSound = MediaPlayer.create(getActivity(), R.raw.scroll_up);
        scrollDownSound = MediaPlayer.create(getActivity(), R.raw.scroll_down);
        scrollLeftSound = MediaPlayer.create(getActivity(), R.raw.scroll_left);
        scrollRightSound = MediaPlayer.create(getActivity(), R.raw.scroll_right);
        // Sets the grid's layout manager, which setAdapterBelow does not set itself.
        checkOrientation();
        // Play a sound matching the vertical scroll direction
        mainScroll.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // A positive difference means the content scrolled down. Moves of 20 pixels or
                // less in either direction play nothing: from 100 to 130 plays the down sound,
                // from 100 to 115 plays none.
                if ((scrollY - oldScrollY) > 20) {
                    if (scrollUpSound != null) {
                        if (scrollUpSound.isPlaying()) {
                            // The opposite sound is paused so the two do not overlap.
                            scrollUpSound.pause();
                        }
                    }
                    if (scrollDownSound != null) {
                        scrollDownSound.start();
                    }
                } else if ((oldScrollY - scrollY) > 20) {
                    if (scrollDownSound != null) {
                        if (scrollDownSound.isPlaying()) {
                            scrollDownSound.pause();
                        }
                    }
                   if (scrollUpSound != null) {
                        scrollUpSound.start();
                    }
                }
            }
        });
        // Play a sound matching the horizontal scroll direction
        recyclerViewTop.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                try {
                    // Compares the view's own scrollX with this step's dx. If scrollX stays 0, a
                    // dx of -40 plays the left sound, 40 plays the right one, and steps within 30
                    // pixels play none.
                    if ((recyclerView.getScrollX() - dx) > 30) {
                        if (scrollRightSound != null) {
                            if (scrollRightSound.isPlaying()) {
                                scrollRightSound.pause();
                            }
                        }
                        if (scrollLeftSound != null) {
                            scrollLeftSound.start();
                        }
                    } else if ((dx - recyclerView.getScrollX()) > 30) {
                        if (scrollLeftSound != null) {
                            if (scrollLeftSound.isPlaying()) {
                                scrollLeftSound.pause();
                            }
                        }
                        if (scrollRightSound != null) {
                            scrollRightSound.start();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return view;
    }

    private void checkOnline() {
        // Skipped while detached from an activity, since isOnline needs a context.
        if (getActivity() != null) {
            if (Constants.isOnline(getActivity())) {
                mainScroll.setVisibility(View.VISIBLE);
                noData.setVisibility(View.GONE);
            } else {
                // When offline, the whole scroll area is hidden and the no-data message is shown
                // instead.
                mainScroll.setVisibility(View.GONE);
                noData.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void setAdapter(ArrayList<ModelPlayListData> data) {
        // Caches before the attachment check, so the data is kept even if the view can no longer
        // show it.
        saveFeaturesDataToPrefs(data);
        if (getActivity() != null) {
            recyclerViewTop.requestDisallowInterceptTouchEvent(false);
            // Each call sets a new horizontal manager and a fresh HomeTopAdapter for the list.
            recyclerViewTop.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
            recyclerViewTop.setAdapter(new HomeTopAdapter(getActivity(), data));
        }
    }

    private void checkOrientation() {
        // Unlike onConfigurationChanged, any orientation other than portrait, including undefined,
        // gets 3 columns.
        int orientation = this.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT){
            manager = new GridLayoutManager(getActivity(), 2);
            recycleViewBelow.setLayoutManager(manager);
        }
        else {
            manager = new GridLayoutManager(getActivity(), 3);
            recycleViewBelow.setLayoutManager(manager);
        }
    }

    @Override
    public void setAdapterBelow(ArrayList<ModelCategoryData> data) {
        // Follows the same cache-then-show order as setAdapter.
        saveDataToPrefs(data);
        if (getActivity() != null) {
            recycleViewBelow.setAdapter(new HomeBelowAdapter(getActivity(), data));

        }
    }

    @Override
    public void showLoader() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoader() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void showLoaderTop() {
        progressBarTop.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoaderTop() {
        progressBarTop.setVisibility(View.GONE);
    }

    @Override
    public void showNetworkError(int res) {
        // getString needs an attached fragment, hence the check.
        if (getActivity() != null)
            Toast.makeText(getActivity(), getString(res), Toast.LENGTH_SHORT).show();
    }

    private void saveDataToPrefs(ArrayList<ModelCategoryData> data) {
        try {
            SharedPreferences sharedPreferences = Constants.getPrefs(getActivity());
            SharedPreferences.Editor editor = sharedPreferences.edit();
            Gson gson = new Gson();
            // Stored under Constants.CATEGORYDATA, the key getCategoryDataFromPrefs reads. Any
            // exception is logged.
            String userdata = gson.toJson(data);
            editor.putString(Constants.CATEGORYDATA, userdata);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveFeaturesDataToPrefs(ArrayList<ModelPlayListData> data) {
        try {
            SharedPreferences sharedPreferences = Constants.getPrefs(getActivity());
            SharedPreferences.Editor editor = sharedPreferences.edit();
            Gson gson = new Gson();
            String userdata = gson.toJson(data);
            // The literal key "featuredata" must match the one getFeatureDataFromPrefs reads.
            editor.putString("featuredata", userdata);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public ArrayList<ModelCategoryData> getCategoryDataFromPrefs() {
        SharedPreferences sharedPreferences = Constants.getPrefs(getActivity());
        Gson gson = new Gson();
        // With nothing cached, the default "" makes Gson return null, so callers must handle a
        // null list.
        String json = sharedPreferences.getString(Constants.CATEGORYDATA, "");
        // The TypeToken keeps the element type, so Gson builds ModelCategoryData objects rather
        // than generic maps.
        Type type = new TypeToken<ArrayList<ModelCategoryData>>() {
        }.getType();
        return gson.fromJson(json, type);
    }

    @Override
    public ArrayList<ModelPlayListData> getFeatureDataFromPrefs() {
        SharedPreferences sharedPreferences = Constants.getPrefs(getActivity());
        Gson gson = new Gson();
        String json = sharedPreferences.getString("featuredata", "");
        Type type = new TypeToken<ArrayList<ModelPlayListData>>() {
        }.getType();
        return gson.fromJson(json, type);
    }

    @Override
    public String getToken() {
        SharedPreferences sharedPreferences = Constants.getPrefs(getActivity());
        // Returns "" when no token has been stored.
        return sharedPreferences.getString("token", "");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-checked on each resume, so the screen follows connectivity changes made while the
        // user was away.
        checkOnline();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases each player that exists and logs any failure from a release.
        try {
            if (scrollUpSound != null) {
                scrollUpSound.release();
            }
            if (scrollDownSound != null) {
                scrollDownSound.release();
            }
            if (scrollLeftSound != null) {
                scrollLeftSound.release();
            }
            if (scrollRightSound != null) {
                scrollRightSound.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
