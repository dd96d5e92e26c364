/*
 * onCreate subscribes to the DataManager relay for the intent's album and keeps the first list
 * that stays unchanged for 150 ms. It fills the fields from the first song and only then wires the
 * save button, so a tap before loading does nothing. save passes a null title to editinfo.save, so
 * titles stay as they are, and it stops at the first file that fails. The subscription is disposed
 * in onDestroy.
 */
package com.example.root.xyzmusicplayer.Jaudiotagger;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.root.xyzmusicplayer.Naming.song;
import com.example.root.xyzmusicplayer.Util.DataManager;
import com.xyzmusicplayer.R;

import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * Tag editor for an album (extra "albumid"): shows the album's name and artist and saves them to
 * every song of the album, in the files' tags and in the media store.
 */
public class albuminfo extends AppCompatActivity {
    private Disposable disposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.albuminfo);
        EditText album = findViewById(R.id.editalbumname);
        EditText artist = findViewById(R.id.editartist);
        // A missing extra gives -1.
        disposable = DataManager.getInstance().getAlbum_songRelay(getIntent().getLongExtra("albumid", -1))
                .debounce(150, TimeUnit.MILLISECONDS)
                .firstElement()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(songs -> {
                    // An empty album leaves both fields blank and the save button without a
                    // listener.
                    if (songs.isEmpty()) {
                        return;
                    }
                    album.setText(songs.get(0).getAlbum());
                    artist.setText(songs.get(0).getAritist());
                    findViewById(R.id.save).setOnClickListener(v -> save(songs, album.getText().toString(), artist.getText().toString()));
                });
    }

    private void save(List<song> songs, String album, String artist) {
        for (song msong : songs) {
            // editinfo.save has already shown a toast; songs saved before the failing one stay
            // changed and the activity stays open.
            if (!editinfo.save(this, msong, null, artist, album)) {
                return;
            }
        }
        Toast.makeText(this, songs.size() + " songs saved", Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    protected void onDestroy() {
        // Assigned in onCreate, so it is set by the time onDestroy runs.
        disposable.dispose();
        super.onDestroy();
    }
}
