package com.ellalix.kidsfirst.Music;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ellalix.kidsfirst.Database.DatabaseUtils;
import com.ellalix.kidsfirst.Player.PlaylistDialog.UpdateUI;
import com.ellalix.kidsfirst.R;

import java.util.List;

/**
 * The Playlists tab: the playlists saved on the device as tiles, or the no-data text when there
 * are none. It reloads on every resume, so a playlist made in the player shows on return.
 */
public class MusicFragment extends Fragment implements PlayListContract.View, UpdateUI {

    private RecyclerView recyclerView;
    private TextView noData;
    private PlayListPresenter mPresenter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_music, container, false);
        recyclerView = view.findViewById(R.id.recyclerView);
        noData = view.findViewById(R.id.no_data);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        mPresenter = new PlayListPresenter(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        mPresenter.loadPlayLists(new DatabaseUtils(getActivity()));
    }

    @Override
    public void showNoDataView() {
        noData.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideNoDataView() {
        noData.setVisibility(View.GONE);
    }

    @Override
    public void setPlayList(List<ModelPlayList> playList) {
        recyclerView.setAdapter(new PlayListAdapter(getActivity(), playList, this));
    }

    /**
     * Called when the last playlist has been deleted.
     */
    @Override
    public void closeActivity(boolean closeActivity) {
        if (closeActivity) {
            showNoDataView();
        }
    }
}
