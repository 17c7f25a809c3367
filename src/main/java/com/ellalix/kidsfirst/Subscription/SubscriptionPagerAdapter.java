/*
 * Supplies three pager pages, each a fresh BannerFragment that fills its page with the long
 * placeholder image. Only the current page is resumed.
 */
package com.ellalix.kidsfirst.Subscription;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.ellalix.kidsfirst.R;

/**
 * The banner pages of the subscription screen, each a placeholder picture.
 */
class SubscriptionPagerAdapter extends FragmentPagerAdapter {

    /**
     * The fixed page count that getCount reports; positions run from 0 to 2.
     */
    private static final int PAGES = 3;

    SubscriptionPagerAdapter(FragmentManager fm) {
        // With this behaviour only the visible page reaches the resumed state, while the other
        // pages held by the pager stay started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // The position is ignored, since every page shows the same image.
        return new BannerFragment();
    }

    @Override
    public int getCount() {
        return PAGES;
    }

    /**
     * Public and static with the default constructor, so the fragment manager can recreate it
     * after a configuration change.
     */
    public static class BannerFragment extends Fragment {
        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            ImageView banner = new ImageView(getContext());
            // FIT_XY stretches the image to the page's full size without keeping its aspect ratio.
            banner.setScaleType(ImageView.ScaleType.FIT_XY);
            banner.setImageResource(R.drawable.place_holder_long);
            return banner;
        }
    }
}
