package com.ellalix.kidsfirst;

import android.content.Intent;

import com.ellalix.kidsfirst.Download.DownloadedData.LockScreen;
import com.ellalix.kidsfirst.Setting.SettingActivity;

/**
 * The parents' gate in front of Settings: the number challenge of LockScreen. The side list stores
 * "open_settings"="yes" before it opens this screen; answered right, Settings opens.
 */
public class LockActivity extends LockScreen {

    @Override
    protected void onUnlocked() {
        if (Constants.getPrefs(this).getString("open_settings", "").equals("yes")) {
            Intent setting = new Intent(this, SettingActivity.class);
            setting.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(setting);
        }
        finish();
    }
}
