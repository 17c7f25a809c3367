package com.garrobex.mobile.sdk.player.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * The playlist a player plays, one item per video, in playlist order.
 */
public final class PlayerModel {

    public boolean isAutoplayOn;
    @NonNull
    public List<Item> videoModels = new ArrayList<>();

    public static final class Item {
        @Nullable
        public VideoModel videoModel;
    }
}
