/*
 * Shows a list of suggestion strings as tappable rows and reports a tapped string back through the
 * searchItem callback, which the constructor takes from the context it is given. Rows are inflated
 * from popular_search_list and their text view is bound through ButterKnife.
 */
package com.ellalix.kidsfirst.Search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ellalix.kidsfirst.R;

import java.util.List;

class PopularSearchAdapter extends RecyclerView.Adapter<PopularSearchAdapter.ViewHolder> {

    interface searchItem {

        void searchFor(String key);
    }

    private searchItem mSearchItem;
    private final List<String> data;
    private final Context context;

    PopularSearchAdapter(Context context, List<String> data) {
        this.context = context;
        this.data = data;
        try {
            // The context must implement searchItem; if it does not, the cast throws, the stack
            // trace is printed and mSearchItem stays null.
            mSearchItem = (searchItem) context;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.item)
        TextView item;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }


    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // Only the displayed text is trimmed; a click passes the stored string unchanged,
        // surrounding spaces included.
        holder.item.setText(data.get(position).trim());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the one captured when this row was bound.
                mSearchItem.searchFor(data.get(position));
            }
        });

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.popular_search_list, parent, false);
        return new ViewHolder(view);
    }


}
