/*
 * Binds each ObjectDrawerItem to one row of the given layout, setting the row's icon resource and
 * its name text.
 */
package com.ellalix.kidsfirst.Dashboard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellalix.kidsfirst.R;

/**
 * The rows of the dashboard's side list: each item's icon and name in the given row layout.
 */
class DrawerItemCustomAdapter extends ArrayAdapter<ObjectDrawerItem> {

    /**
     * This layout is inflated for every new row, so it must contain imageViewIcon and
     * textViewName.
     */
    private final int layoutResourceId;

    DrawerItemCustomAdapter(Context context, int layoutResourceId, ObjectDrawerItem[] data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        // A recycled row is reused as it is. A new row is inflated without attaching it, since the
        // list adds the row to the parent itself.
        if (row == null) {
            row = LayoutInflater.from(getContext()).inflate(layoutResourceId, parent, false);
        }
        ObjectDrawerItem item = getItem(position);
        ((ImageView) row.findViewById(R.id.imageViewIcon)).setImageResource(item.icon);
        ((TextView) row.findViewById(R.id.textViewName)).setText(item.name);
        return row;
    }
}
