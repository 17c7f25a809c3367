package com.ellalix.kidsfirst.HomeFragment;

import android.content.Context;

import com.ellalix.kidsfirst.Categories.CategoriesAdapter;

import java.util.ArrayList;

/**
 * Home's category grid: the same tiles as the Categories tab (icon, spoken name, then the
 * category's videos).
 */
class HomeBelowAdapter extends CategoriesAdapter {

    HomeBelowAdapter(Context context, ArrayList<ModelCategoryData> data) {
        super(context, data);
    }
}
