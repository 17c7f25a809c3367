/*
 * Reads playlists through DatabaseUtils and passes them to the view. The chain is loadPlayLists to
 * getAdapterData to getData. Every level prints and swallows exceptions.
 */
package com.ellalix.kidsfirst.Player.PlaylistDialog;

import com.ellalix.kidsfirst.Database.DatabaseUtils;
import com.ellalix.kidsfirst.Music.ModelPlayList;

import java.util.List;

class PlaylistDialogPresenter {
    private PlaylistDialogContract.View view;

    PlaylistDialogPresenter(PlaylistDialogContract.View view) {
        this.view = view;
    }

    private void getAdapterData(DatabaseUtils utils) {
        try {
            view.setPlayList(getData(utils));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private List<ModelPlayList> getData(DatabaseUtils utils) {

        try {
            return utils.getPlayLists();
        } catch (Exception e) {
            e.printStackTrace();
            // The null still reaches view.setPlayList, so the view must cope with a missing list.
            return null;
        }
    }

    void loadPlayLists(DatabaseUtils utils) {
        try {
            getAdapterData(utils);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
