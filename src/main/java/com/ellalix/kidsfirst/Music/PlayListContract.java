/*
 * Screen callbacks that PlayListPresenter uses to show loaded playlists or the empty state.
 */
package com.ellalix.kidsfirst.Music;

import java.util.List;

class PlayListContract {
    public interface View {
        void showNoDataView();

        void hideNoDataView();

        void setPlayList(List<ModelPlayList> playList);
    }
}
