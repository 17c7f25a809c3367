/*
 * Loads all playlists from DatabaseUtils and shows them through PlayListContract.View. A non-empty
 * list is passed on and the empty view is hidden; an empty list shows the empty view.
 */
package com.ellalix.kidsfirst.Music;

import com.ellalix.kidsfirst.Database.DatabaseUtils;

import java.util.ArrayList;
import java.util.List;

class PlayListPresenter {

    private PlayListContract.View view;

    PlayListPresenter(PlayListContract.View view) {
        this.view = view;
    }

    private List<ModelPlayList> dummyData() {
        List<ModelPlayList> list = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            ModelPlayList model = new ModelPlayList();
            model.title = "PlayList " + i;
            list.add(model);
        }
        return list;
    }

    /**
     * If the query throws, the exception is printed and the empty list made above is returned, so
     * loadPlayLists shows the empty view.
     */
    private List<ModelPlayList> getData(DatabaseUtils utils) {
        List<ModelPlayList> playLists = new ArrayList<ModelPlayList>();
        try {
            playLists = utils.getPlayLists();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return playLists;
    }

    void loadPlayLists(DatabaseUtils utils) {
        try {
            List<ModelPlayList> list = getData(utils);
            if (list.size() > 0) {
                view.setPlayList(list);
                view.hideNoDataView();
            } else {
                view.showNoDataView();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
