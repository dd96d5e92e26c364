/*
 * Stand-in for the device's media store (Android's MediaProvider), written for this project's
 * tests and start under Robolectric, which has no system media store. It serves only what the
 * app queries under content://media/external/audio/, following the public MediaStore contract
 * (android.provider.MediaStore column names and URIs); it is not derived from MediaProvider.
 */
package host.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * An in-memory SQLite media store for the {@code media} authority. Register it with
 * {@link #install()} and fill it with {@link #addSong}, as the media scanner would.
 */
public class MediaStoreProvider extends ContentProvider {
    private static final String BASE = "content://media/external/audio/";
    private static final int MEDIA = 1, MEDIA_ID = 2, ALBUMS = 3, ALBUMS_ID = 4, ARTISTS = 5, ARTISTS_ID = 6,
            ARTIST_ALBUMS = 7, GENRES = 8, GENRES_ID = 9, GENRE_MEMBERS = 10, PLAYLISTS = 11, PLAYLISTS_ID = 12,
            PLAYLIST_MEMBERS = 13, PLAYLIST_MEMBERS_ID = 14, ALBUMART = 15;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        String[] paths = {"media", "media/#", "albums", "albums/#", "artists", "artists/#", "artists/#/albums",
                "genres", "genres/#", "genres/#/members", "playlists", "playlists/#", "playlists/#/members",
                "playlists/#/members/#", "albumart/#"};
        for (int i = 0; i < paths.length; i++) {
            MATCHER.addURI("media", "external/audio/" + paths[i], i + 1);
        }
    }

    /** The columns of the audio view besides _id. */
    private static final String AUDIO_COLUMNS = "_data, _display_name, title, artist, artist_id, album, album_id,"
            + " genre, composer, duration, year, track, is_music, is_podcast, bookmark, mime_type, size,"
            + " date_added, date_modified";

    private static final String[] SCHEMA = {
            "CREATE TABLE artists (_id INTEGER PRIMARY KEY AUTOINCREMENT, artist TEXT UNIQUE)",
            "CREATE TABLE albums (_id INTEGER PRIMARY KEY AUTOINCREMENT, album TEXT UNIQUE)",
            "CREATE TABLE audio_files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT,"
                    + " title TEXT, artist_id INTEGER, album_id INTEGER, composer TEXT, duration INTEGER,"
                    + " year INTEGER, track INTEGER DEFAULT 0, is_music INTEGER DEFAULT 1,"
                    + " is_podcast INTEGER DEFAULT 0, bookmark INTEGER, mime_type TEXT DEFAULT 'audio/mpeg',"
                    + " size INTEGER DEFAULT 0, date_added INTEGER, date_modified INTEGER)",
            "CREATE TABLE genres (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT UNIQUE)",
            "CREATE TABLE genre_map (_id INTEGER PRIMARY KEY AUTOINCREMENT, audio_id INTEGER, genre_id INTEGER,"
                    + " UNIQUE (audio_id, genre_id))",
            "CREATE TABLE playlists (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, _data TEXT,"
                    + " date_added INTEGER, date_modified INTEGER)",
            "CREATE TABLE playlist_map (_id INTEGER PRIMARY KEY AUTOINCREMENT, playlist_id INTEGER,"
                    + " audio_id INTEGER, play_order INTEGER)",
            "CREATE VIEW audio AS SELECT f.*, ar.artist AS artist, al.album AS album, (SELECT g.name FROM genre_map m"
                    + " JOIN genres g ON g._id = m.genre_id WHERE m.audio_id = f._id LIMIT 1) AS genre"
                    + " FROM audio_files f LEFT JOIN artists ar ON ar._id = f.artist_id"
                    + " LEFT JOIN albums al ON al._id = f.album_id",
            // Albums and artists are computed from the music rows, so counts follow every change and
            // those without songs disappear.
            "CREATE VIEW album_info AS SELECT s.album_id AS _id, s.album_id, al.album, s.artist_id, ar.artist,"
                    + " s.numsongs, s.minyear, s.maxyear FROM (SELECT album_id, MIN(artist_id) AS artist_id,"
                    + " COUNT(*) AS numsongs, MIN(year) AS minyear, MAX(year) AS maxyear FROM audio_files"
                    + " WHERE is_music != 0 GROUP BY album_id) s JOIN albums al ON al._id = s.album_id"
                    + " LEFT JOIN artists ar ON ar._id = s.artist_id",
            "CREATE VIEW artist_info AS SELECT ar._id, ar._id AS artist_id, ar.artist,"
                    + " COUNT(DISTINCT f.album_id) AS number_of_albums, COUNT(*) AS number_of_tracks"
                    + " FROM audio_files f JOIN artists ar ON ar._id = f.artist_id WHERE f.is_music != 0"
                    + " GROUP BY ar._id"};

    private SQLiteOpenHelper helper;

    /** Registers a fresh, empty store for the {@code media} authority and returns it. */
    public static MediaStoreProvider install() {
        return Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    /** Adds a music file as the media scanner would, with no year; returns its audio id. */
    public static long addSong(Context context, String path, String title, String artist, String album,
                               String genre, long durationMs) {
        return addSong(context, path, title, artist, album, genre, durationMs, 0);
    }

    /**
     * Adds a music file with its album, artist and genre, and registers the path and its content URI
     * with Robolectric's MediaPlayer stand-in so that the file can be played; returns its audio id.
     */
    public static long addSong(Context context, String path, String title, String artist, String album,
                               String genre, long durationMs, int year) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.DATA, path);
        values.put(MediaStore.Audio.Media.TITLE, title);
        values.put(MediaStore.Audio.Media.ARTIST, artist);
        values.put(MediaStore.Audio.Media.ALBUM, album);
        values.put("genre", genre);
        values.put(MediaStore.Audio.Media.DURATION, durationMs);
        if (year > 0) {
            values.put(MediaStore.Audio.Media.YEAR, year);
        }
        values.put(MediaStore.Audio.Media.IS_MUSIC, 1);
        Uri uri = context.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        long id = ContentUris.parseId(uri);
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo((int) durationMs, 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), info);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, uri), info);
        return id;
    }

    @Override
    public boolean onCreate() {
        // SQLiteOpenHelper given a null name opens an in-memory database, so the store holds
        // nothing beyond this provider instance and each install() starts empty, unlike the
        // device's media store, which keeps its rows on disk.
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (String sql : SCHEMA) {
                    db.execSQL(sql);
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    /**
     * None of query, insert, update or delete checks the caller's permissions, unlike the device's
     * media store, which requires a storage or audio read permission before it returns or changes
     * audio rows.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int match = MATCHER.match(uri);
        String table = source(match, uri);
        if (table == null) {
            return null;
        }
        if (match == MEDIA_ID || match == ALBUMS_ID || match == ARTISTS_ID || match == GENRES_ID
                || match == PLAYLISTS_ID || match == PLAYLIST_MEMBERS_ID) {
            selection = DatabaseUtils.concatenateWhere(selection, "_id = " + ContentUris.parseId(uri));
        }
        Cursor cursor = helper.getReadableDatabase().query(table, projection, selection, selectionArgs,
                null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    /** The table, view or subquery that a URI's rows come from, with plain column names. */
    private static String source(int match, Uri uri) {
        List<String> s = uri.getPathSegments();
        switch (match) {
            case MEDIA: case MEDIA_ID: return "audio";
            case ALBUMS: case ALBUMS_ID: return "album_info";
            case ARTISTS: case ARTISTS_ID: return "artist_info";
            case GENRES: case GENRES_ID: return "genres";
            case PLAYLISTS: case PLAYLISTS_ID: return "playlists";
            case ARTIST_ALBUMS:
                long artist = Long.parseLong(s.get(3));
                return "(SELECT a.*, (SELECT COUNT(*) FROM audio_files f WHERE f.album_id = a._id AND f.is_music != 0"
                        + " AND f.artist_id = " + artist + ") AS numsongs_by_artist FROM album_info a"
                        + " WHERE a._id IN (SELECT album_id FROM audio_files WHERE is_music != 0 AND artist_id = "
                        + artist + "))";
            case GENRE_MEMBERS:
                return "(SELECT a.*, a._id AS audio_id, m.genre_id FROM genre_map m JOIN audio a"
                        + " ON a._id = m.audio_id WHERE m.genre_id = " + Long.parseLong(s.get(3)) + ")";
            case PLAYLIST_MEMBERS: case PLAYLIST_MEMBERS_ID:
                return "(SELECT p._id, " + AUDIO_COLUMNS + ", p.audio_id, p.playlist_id, p.play_order"
                        + " FROM playlist_map p JOIN audio a ON a._id = p.audio_id"
                        + " WHERE p.playlist_id = " + Long.parseLong(s.get(3)) + ")";
            default: return null;
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues initial) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = initial == null ? new ContentValues() : new ContentValues(initial);
        long now = System.currentTimeMillis() / 1000;
        long id;
        switch (MATCHER.match(uri)) {
            case MEDIA:
                String path = values.getAsString(MediaStore.Audio.Media.DATA);
                String name = path == null ? null : path.substring(path.lastIndexOf('/') + 1);
                putIfAbsent(values, MediaStore.Audio.Media.DISPLAY_NAME, name);
                putIfAbsent(values, MediaStore.Audio.Media.TITLE,
                        name == null || name.indexOf('.') < 0 ? name : name.substring(0, name.lastIndexOf('.')));
                putIfAbsent(values, MediaStore.Audio.Media.ARTIST, MediaStore.UNKNOWN_STRING);
                putIfAbsent(values, MediaStore.Audio.Media.ALBUM, MediaStore.UNKNOWN_STRING);
                putIfAbsent(values, MediaStore.Audio.Media.DATE_ADDED, now);
                putIfAbsent(values, MediaStore.Audio.Media.DATE_MODIFIED, now);
                String genre = resolveNames(db, values);
                id = db.insert("audio_files", null, values);
                setGenre(db, id, genre);
                break;
            case GENRES:
                id = db.insert("genres", null, values);
                break;
            case GENRE_MEMBERS:
                values.put("genre_id", Long.parseLong(uri.getPathSegments().get(3)));
                id = db.insert("genre_map", null, values);
                break;
            case PLAYLISTS:
                putIfAbsent(values, MediaStore.Audio.Playlists.DATE_ADDED, now);
                putIfAbsent(values, MediaStore.Audio.Playlists.DATE_MODIFIED, now);
                id = db.insert("playlists", null, values);
                break;
            case PLAYLIST_MEMBERS:
                values.put(MediaStore.Audio.Playlists.Members.PLAYLIST_ID, Long.parseLong(uri.getPathSegments().get(3)));
                id = db.insert("playlist_map", null, values);
                break;
            default:
                return null;
        }
        if (id < 0) {
            return null;
        }
        notifyAll(db, null);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues initial, String selection, String[] selectionArgs) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = initial == null ? new ContentValues() : new ContentValues(initial);
        int match = MATCHER.match(uri);
        String table = match == MEDIA || match == MEDIA_ID ? "audio_files" : match == GENRES || match == GENRES_ID
                ? "genres" : match == PLAYLISTS || match == PLAYLISTS_ID ? "playlists" : null;
        if (table == null) {
            return 0;
        }
        List<Long> ids = ids(db, match, uri, selection, selectionArgs);
        String genre = null;
        if (table.equals("audio_files")) {
            genre = resolveNames(db, values);
        } else if (table.equals("playlists")) {
            putIfAbsent(values, MediaStore.Audio.Playlists.DATE_MODIFIED, System.currentTimeMillis() / 1000);
        }
        for (long id : ids) {
            if (values.size() > 0) {
                db.update(table, values, "_id = " + id, null);
            }
            if (genre != null) {
                db.delete("genre_map", "audio_id = " + id, null);
                setGenre(db, id, genre);
            }
        }
        notifyAll(db, null);
        return ids.size();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = helper.getWritableDatabase();
        int match = MATCHER.match(uri);
        if (match == PLAYLIST_MEMBERS || match == PLAYLIST_MEMBERS_ID || match == GENRE_MEMBERS) {
            // Member selections such as "audio_id = ?" apply to the membership table itself.
            String owner = (match == GENRE_MEMBERS ? "genre_id = " : "playlist_id = ")
                    + Long.parseLong(uri.getPathSegments().get(3));
            if (match == PLAYLIST_MEMBERS_ID) {
                owner += " AND _id = " + ContentUris.parseId(uri);
            }
            int count = db.delete(match == GENRE_MEMBERS ? "genre_map" : "playlist_map",
                    DatabaseUtils.concatenateWhere(owner, selection), selectionArgs);
            notifyAll(db, null);
            return count;
        }
        List<Long> ids = ids(db, match, uri, selection, selectionArgs);
        String in = " IN (" + TextUtils.join(",", ids) + ")";
        List<Uri> gone = new ArrayList<>();
        if (match == MEDIA || match == MEDIA_ID) {
            db.delete("audio_files", "_id" + in, null);
            db.delete("playlist_map", "audio_id" + in, null);
            db.delete("genre_map", "audio_id" + in, null);
        } else if (match == GENRES || match == GENRES_ID || match == PLAYLISTS || match == PLAYLISTS_ID) {
            boolean genres = match == GENRES || match == GENRES_ID;
            db.delete(genres ? "genres" : "playlists", "_id" + in, null);
            db.delete(genres ? "genre_map" : "playlist_map", (genres ? "genre_id" : "playlist_id") + in, null);
            // Their members URIs are no longer found from the tables, so they are named here.
            for (long id : ids) {
                gone.add(Uri.parse(BASE + (genres ? "genres/" : "playlists/") + id + "/members"));
            }
        } else {
            return 0;
        }
        notifyAll(db, gone);
        return ids.size();
    }

    /** The ids of the rows of a media, genres or playlists URI that the selection picks. */
    private List<Long> ids(SQLiteDatabase db, int match, Uri uri, String selection, String[] selectionArgs) {
        List<Long> ids = new ArrayList<>();
        if (match == MEDIA_ID || match == GENRES_ID || match == PLAYLISTS_ID) {
            selection = DatabaseUtils.concatenateWhere(selection, "_id = " + ContentUris.parseId(uri));
        }
        try (Cursor c = db.query(source(match, uri), new String[]{"_id"}, selection, selectionArgs,
                null, null, null)) {
            while (c.moveToNext()) {
                ids.add(c.getLong(0));
            }
        }
        return ids;
    }

    /**
     * Replaces the artist and album names of audio values by their ids, creating them as needed,
     * and takes out the genre name, which is returned.
     */
    private static String resolveNames(SQLiteDatabase db, ContentValues values) {
        if (values.containsKey(MediaStore.Audio.Media.ARTIST)) {
            values.put(MediaStore.Audio.Media.ARTIST_ID, idFor(db, "artists", "artist",
                    values.getAsString(MediaStore.Audio.Media.ARTIST)));
            values.remove(MediaStore.Audio.Media.ARTIST);
        }
        if (values.containsKey(MediaStore.Audio.Media.ALBUM)) {
            values.put(MediaStore.Audio.Media.ALBUM_ID, idFor(db, "albums", "album",
                    values.getAsString(MediaStore.Audio.Media.ALBUM)));
            values.remove(MediaStore.Audio.Media.ALBUM);
        }
        String genre = values.getAsString("genre");
        values.remove("genre");
        return genre;
    }

    /** The id of the named row of a name table, inserting the name when it is new. */
    private static long idFor(SQLiteDatabase db, String table, String column, String name) {
        if (name == null) {
            name = MediaStore.UNKNOWN_STRING;
        }
        try (Cursor c = db.query(table, new String[]{"_id"}, column + " = ?", new String[]{name}, null, null, null)) {
            if (c.moveToFirst()) {
                return c.getLong(0);
            }
        }
        ContentValues values = new ContentValues();
        values.put(column, name);
        return db.insert(table, null, values);
    }

    private static void setGenre(SQLiteDatabase db, long audioId, String genre) {
        if (audioId >= 0 && !TextUtils.isEmpty(genre)) {
            ContentValues values = new ContentValues();
            values.put("audio_id", audioId);
            values.put("genre_id", idFor(db, "genres", "name", genre));
            db.insertWithOnConflict("genre_map", null, values, SQLiteDatabase.CONFLICT_IGNORE);
        }
    }

    private static void putIfAbsent(ContentValues values, String key, Object value) {
        if (!values.containsKey(key) && value != null) {
            if (value instanceof Long) {
                values.put(key, (Long) value);
            } else {
                values.put(key, value.toString());
            }
        }
    }

    /**
     * Notifies every URI a query may observe: observers hear only their own URI and its
     * descendants, so each list and each artist's albums, genre's and playlist's members is named.
     */
    private void notifyAll(SQLiteDatabase db, List<Uri> extra) {
        List<Uri> uris = new ArrayList<>(extra == null ? List.of() : extra);
        for (String path : new String[]{"media", "albums", "artists", "genres", "playlists"}) {
            uris.add(Uri.parse(BASE + path));
        }
        String[][] children = {{"artists", "albums"}, {"genres", "members"}, {"playlists", "members"}};
        for (String[] child : children) {
            try (Cursor c = db.query(child[0], new String[]{"_id"}, null, null, null, null, null)) {
                while (c.moveToNext()) {
                    uris.add(Uri.parse(BASE + child[0] + "/" + c.getLong(0) + "/" + child[1]));
                }
            }
        }
        for (Uri uri : uris) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
    }

    /** Album art is not stored, so every art request fails and the app shows its placeholder. */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // This fails for every URI, including media/# rows, whereas the device's media store opens
        // the audio file of such a row and serves stored album art.
        throw new FileNotFoundException("No album art in the host media store: " + uri);
    }

    /**
     * This gives null for every URI, unlike the device's media store, which reports MIME types for
     * its audio URIs, such as the directory type for the media list.
     */
    @Override
    public String getType(Uri uri) {
        return null;
    }
}
