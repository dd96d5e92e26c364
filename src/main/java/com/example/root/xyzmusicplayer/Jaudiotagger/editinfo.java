package com.example.root.xyzmusicplayer.Jaudiotagger;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.root.xyzmusicplayer.Naming.song;
import com.xyzmusicplayer.R;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;

import java.io.File;

/**
 * Tag editor for one song (extra "song"): shows the title, artist and album read from the file's
 * tags and saves the edited values to the tags and to the song's media-store row.
 */
public class editinfo extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.editinfo);
        song msong = (song) getIntent().getSerializableExtra("song");
        EditText title = findViewById(R.id.edittitle);
        EditText artist = findViewById(R.id.editartist);
        EditText album = findViewById(R.id.editalbumname);
        title.setText(msong.getTitle());
        artist.setText(msong.getAritist());
        album.setText(msong.getAlbum());
        try {
            Tag tag = AudioFileIO.read(new File(msong.getpath())).getTag();
            if (tag != null) {
                title.setText(tag.getFirst(FieldKey.TITLE));
                artist.setText(tag.getFirst(FieldKey.ARTIST));
                album.setText(tag.getFirst(FieldKey.ALBUM));
            }
        } catch (Exception e) {
            Toast.makeText(this, "Cannot read the tags of " + msong.getpath(), Toast.LENGTH_SHORT).show();
        }
        findViewById(R.id.save).setOnClickListener(v -> {
            if (save(this, msong, title.getText().toString(), artist.getText().toString(), album.getText().toString())) {
                finish();
            }
        });
    }

    /**
     * Writes the given values (null leaves one as it is) to the file's tags and to the song's
     * media-store row; tells the user and gives false when the file cannot be written.
     */
    static boolean save(Context context, song msong, String title, String artist, String album) {
        ContentValues values = new ContentValues();
        try {
            AudioFile file = AudioFileIO.read(new File(msong.getpath()));
            Tag tag = file.getTagOrCreateAndSetDefault();
            if (title != null) {
                tag.setField(FieldKey.TITLE, title);
                values.put(MediaStore.Audio.Media.TITLE, title);
            }
            if (artist != null) {
                tag.setField(FieldKey.ARTIST, artist);
                values.put(MediaStore.Audio.Media.ARTIST, artist);
            }
            if (album != null) {
                tag.setField(FieldKey.ALBUM, album);
                values.put(MediaStore.Audio.Media.ALBUM, album);
            }
            file.commit();
        } catch (Exception e) {
            Toast.makeText(context, "Cannot save the tags of " + msong.getpath(), Toast.LENGTH_SHORT).show();
            return false;
        }
        context.getContentResolver().update(ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, msong.getId()),
                values, null, null);
        return true;
    }
}
