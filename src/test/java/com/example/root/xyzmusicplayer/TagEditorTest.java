/*
 * Makes real MP3 files in a temporary folder, tags them with jaudiotagger and adds each to the
 * media store. It then opens the song editor (`editinfo`) or the album editor (`albuminfo`),
 * changes one field and presses save. Each check reads back both the file's tag, by parsing the
 * file again, and the media store row, by querying it again by id, so a save must reach both.
 */
package com.example.root.xyzmusicplayer;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.widget.EditText;

import com.example.root.xyzmusicplayer.Jaudiotagger.albuminfo;
import com.example.root.xyzmusicplayer.Jaudiotagger.editinfo;
import com.example.root.xyzmusicplayer.Naming.song;
import com.xyzmusicplayer.R;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;

import host.media.MediaStoreProvider;

/**
 * The tag editors save to the file's tags and to the media store, on small tagged MP3 files.
 */
public class TagEditorTest extends PlayerTestBase {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * A short MP3 file: silent MPEG-1 layer III frames (128 kbit/s, 44.1 kHz), tagged.
     */
    private song tagged(String title, String artist, String album) throws Exception {
        // The file is named after the title. Its tag is committed before the media store row is
        // added, so the row and the tag start out equal.
        File file = folder.newFile(title + ".mp3");
        // Forty frames of 417 bytes each; only the first four bytes of each frame are set, and the
        // rest stay zero.
        byte[] frames = new byte[417 * 40];
        for (int i = 0; i < frames.length; i += 417) {
            frames[i] = (byte) 0xFF;
            frames[i + 1] = (byte) 0xFB;
            frames[i + 2] = (byte) 0x90;
            frames[i + 3] = (byte) 0xC4;
        }
        Files.write(file.toPath(), frames);
        // jaudiotagger has to parse these frames, or `read` fails before any tag is set.
        AudioFile audio = AudioFileIO.read(file);
        Tag tag = audio.getTagOrCreateAndSetDefault();
        tag.setField(FieldKey.TITLE, title);
        tag.setField(FieldKey.ARTIST, artist);
        tag.setField(FieldKey.ALBUM, album);
        audio.commit();
        long id = MediaStoreProvider.addSong(app, file.getPath(), title, artist, album, "Pop", 1000);
        // The song is rebuilt from the stored row, so it carries the media store id and album id.
        return row(id);
    }

    private song row(long id) {
        // Queries the single row for this id with `song`'s own projection, so `new song(cursor)`
        // finds the columns it reads. Try-with-resources closes the cursor.
        try (Cursor cursor = app.getContentResolver().query(ContentUris.withAppendedId(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id), song.getProjection(), null, null, null)) {
            cursor.moveToFirst();
            return new song(cursor);
        }
    }

    private static String tag(song msong, FieldKey key) throws Exception {
        // Reads the file again on each call, so it sees what the save wrote to disk.
        return AudioFileIO.read(new File(msong.getpath())).getTag().getFirst(key);
    }

    private static EditText field(Activity screen, int id) {
        return screen.findViewById(id);
    }

    @Test
    public void savingAnEditedTitleChangesTheTagAndTheMediaStoreRow() throws Exception {
        song msong = tagged("Untitled", "Ann", "Demo");
        // The editor is given the song as the "song" extra and fills its fields from it.
        editinfo screen = Robolectric.buildActivity(editinfo.class,
                new Intent(app, editinfo.class).putExtra("song", msong)).setup().get();
        assertEquals("Untitled", field(screen, R.id.edittitle).getText().toString());
        assertEquals("Ann", field(screen, R.id.editartist).getText().toString());

        field(screen, R.id.edittitle).setText("Morning");
        screen.findViewById(R.id.save).performClick();
        assertEquals("Morning", tag(msong, FieldKey.TITLE));
        assertEquals("Ann", tag(msong, FieldKey.ARTIST));
        // The row is queried again rather than read from `msong`, whose fields were set before the
        // save.
        assertEquals("Morning", row(msong.id).title);
    }

    @Test
    public void savingAnAlbumsNewNameChangesItOnEachOfItsSongs() throws Exception {
        song first = tagged("One", "Bea", "Draft");
        song second = tagged("Two", "Bea", "Draft");
        // Only `first`'s album id is passed, yet both songs must change, so the test expects both
        // to share that album id.
        albuminfo screen = Robolectric.buildActivity(albuminfo.class,
                new Intent(app, albuminfo.class).putExtra("albumid", first.albumid)).setup().get();
        // The album name appears in the field only after setup, so the test waits for it.
        waitFor(() -> "Draft".equals(field(screen, R.id.editalbumname).getText().toString()));

        field(screen, R.id.editalbumname).setText("Final");
        screen.findViewById(R.id.save).performClick();
        for (song msong : new song[]{first, second}) {
            assertEquals("Final", tag(msong, FieldKey.ALBUM));
            assertEquals("Final", row(msong.id).album);
            // The artist must stay Bea, so renaming the album must leave the other columns as they
            // were.
            assertEquals("Bea", row(msong.id).artist);
        }
    }
}
