/*
 * Callback through which other code asks the screen to close.
 */
package com.ellalix.kidsfirst.Player.PlaylistDialog;

public interface UpdateUI {

    void closeActivity(boolean closeActivity);
}
