/*
 * Shows the categories as a two-column grid inside a fragment. When its view is created it binds
 * its views, creates a CategoriesPresenter with itself as the view, and passes that presenter the
 * category list cached as JSON in preferences. Through the View callbacks the fragment shows or
 * hides the loader, installs the adapter or toasts an error message. Each resume shows either the
 * list or the no-data text according to connectivity. Between start and destroy, two players sound
 * when the list is scrolled far enough in a single step.
 */
package com.ellalix.kidsfirst.Categories;

import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ellalix.kidsfirst.Constants;
import com.ellalix.kidsfirst.HomeFragment.ModelCategoryData;
import com.ellalix.kidsfirst.R;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class CategoriesFragment extends Fragment implements CategoriesContract.View {


    View view;
    /**
     * Created on each onCreateView with this fragment as its view.
     */
    CategoriesPresenter mPresenter;

    @BindView(R.id.no_data)
    TextView noData;
    @BindView(R.id.textBelow)
    TextView textBelow;
    @BindView(R.id.progressbar)
    ProgressBar progressbar;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    /**
     * Made in onStart and released in the next onStart or in onDestroy; either may be null if
     * creation fails, which the scroll listener checks for.
     */
    MediaPlayer scrollUpSound, scrollDownSound;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_category, container, false);
        mPresenter = new CategoriesPresenter(this);
        // Binding comes before loadCategories because showLoader, hideLoader and setAdapter write
        // to bound views.
        ButterKnife.bind(this, view);
        // The cached list may be null when nothing is stored or the JSON can't be read.
        mPresenter.loadCategories(getData());
        return view;
    }

    private void checkOnline() {
        // getActivity is null while detached, and then both visibilities are left as they were.
        if (getActivity() != null) {
            if (Constants.isOnline(getActivity())) {
                recyclerView.setVisibility(View.VISIBLE);
                noData.setVisibility(View.GONE);
            } else {
                recyclerView.setVisibility(View.GONE);
                noData.setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (scrollUpSound != null) {
                scrollUpSound.release();
            }
            if (scrollDownSound != null) {
                scrollDownSound.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Connectivity is checked only here, on each resume, not when it changes while the
            // screen is visible.
            checkOnline();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("error", e.getMessage());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // A start after a stop replaces the players and the listener of the earlier start.
            if (scrollUpSound != null) {
                scrollUpSound.release();
            }
            if (scrollDownSound != null) {
                scrollDownSound.release();
            }
            scrollUpSound = MediaPlayer.create(getActivity(), R.raw.scroll_up);
            scrollDownSound = MediaPlayer.create(getActivity(), R.raw.scroll_down);
            recyclerView.clearOnScrollListeners();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Worked example with getScrollY() at 0: dy -40 gives 40 > 30 and plays the up
                    // sound, dy 40 passes the next test and plays the down sound, and any dy from
                    // -30 to 30 plays nothing.
                    if (recyclerView.getScrollY() - dy > 30) {
                        if (scrollDownSound != null && scrollDownSound.isPlaying()) {
                            // Pausing the other sound keeps the two from playing together; a
                            // paused player resumes from its pause point the next time start is
                            // called.
                            scrollDownSound.pause();
                        }
                        if (scrollUpSound == null) {
                            return;
                        }
                        scrollUpSound.start();
                    } else if (dy - recyclerView.getScrollY() > 30) {
                        if (scrollUpSound != null && scrollUpSound.isPlaying()) {
                            scrollUpSound.pause();
                        }
                        if (scrollDownSound == null) {
                            return;
                        }
                        scrollDownSound.start();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void showLoader() {
        progressbar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoader() {
        // INVISIBLE rather than GONE keeps the bar's space in the layout.
        progressbar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void setAdapter(ArrayList<ModelCategoryData> data) {
        if (getActivity() != null) {
            // A null list leaves the grid as it was; a non-null one gets a fresh two-column layout
            // manager and adapter on each call.
            if (data != null) {
                recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
                recyclerView.setAdapter(new CategoriesAdapter(getActivity(), data));
            }
        }
    }

    @Override
    public void showNetworkError(int message) {
        if (getActivity() != null) {
            // The message is a string resource id, resolved here; nothing is shown while detached.
            Toast.makeText(getActivity(), getString(message), Toast.LENGTH_SHORT).show();
        }
    }

    private ArrayList<ModelCategoryData> getData() {
        SharedPreferences mySharedPreferences;
        Gson gson;
        try {
            mySharedPreferences = Constants.getPrefs(getActivity());
            gson = new Gson();
            Type type = new TypeToken<ArrayList<ModelCategoryData>>() {
            }.getType();
            // Malformed JSON or any other failure is caught and gives null, which setAdapter
            // ignores.
            return gson.fromJson(mySharedPreferences.getString(Constants.CATEGORYDATA, ""), type);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public String getToken() {
        if (getActivity() != null) {
            // Reads the "token" preference, which is empty when unset.
            return Constants.getPrefs(getActivity()).getString("token", "");
        }
        return "";
    }
}
