package com.ellalix.kidsfirst.Music.PlayListDialog;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.ellalix.kidsfirst.Database.DatabaseUtils;
import com.ellalix.kidsfirst.Music.PlayListData.ModelPlayListData;
import com.ellalix.kidsfirst.R;

/**
 * Asks for a new playlist's name and creates the playlist. Opened with type "playlistDialog" and
 * a video in "model" (from the add-to-playlist dialog), it also puts that video in the new list.
 */
public class DialogActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog);
        final EditText name = findViewById(R.id.name);
        findViewById(R.id.btn_close).setOnClickListener(view -> finish());
        findViewById(R.id.btn_create).setOnClickListener(view -> {
            String title = name.getText().toString().trim();
            if (title.isEmpty()) {
                return;
            }
            DatabaseUtils utils = new DatabaseUtils(this);
            long listId = utils.createPlayList(title);
            ModelPlayListData model = getIntent().getParcelableExtra("model");
            if ("playlistDialog".equals(getIntent().getStringExtra("type")) && model != null) {
                model.playlist_id = String.valueOf(listId);
                utils.insertPlayListData(model);
            }
            Toast.makeText(this, "Playlist " + title + " created", Toast.LENGTH_SHORT).show();
            finish();
        });
    }
}
