/*
 * Declares the callback the presenter uses to deliver loaded playlists.
 */
package com.ellalix.kidsfirst.Player.PlaylistDialog;

import com.ellalix.kidsfirst.Music.ModelPlayList;

import java.util.List;

class PlaylistDialogContract {
    public interface View {
        void setPlayList(List<ModelPlayList> list);
    }

}
