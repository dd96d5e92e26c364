/*
 * Builds an in-memory catalog of playable songs for a media browser from the song list stored in
 * shared preferences, keyed by song id as a string. getMediaItem fills three static maps from that
 * list (metadata, album id and file path) and then lists the items. getMediaItems, getAlbumRes,
 * getMusicpath and getMeta only read those maps, so they find nothing until getMediaItem has run.
 * The maps are only added to and never cleared, so ids loaded once stay in them.
 */
package com.example.root.xyzmusicplayer.catalogs;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;

import com.example.root.xyzmusicplayer.Naming.song;
import com.example.root.xyzmusicplayer.SharePrefence.sharepref;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

public class Musiclibrary {
    /**
     * Sorted by the id string, so items come out in text order of ids, e.g. "10" before "9".
     */
    private static final TreeMap<String,MediaMetadataCompat> music = new TreeMap<>();
    private static final HashMap<String,Integer> Albumres = new HashMap<>();
    private static final HashMap<String,String> musicfile = new HashMap<>();


    public static List<MediaBrowserCompat.MediaItem> getMediaItem(Context context){
        createMetadatacompat(context);
        List<MediaBrowserCompat.MediaItem> result = new ArrayList<>();
        for (MediaMetadataCompat metadata : music.values()){
            result.add(new MediaBrowserCompat.MediaItem(metadata.getDescription(),
                    MediaBrowserCompat.MediaItem.FLAG_PLAYABLE));
        }
        return result;
    }

    /**
     * Returns 0 for ids that are not known. The stored value is the album id, cast to int.
     */
    public static int getAlbumRes(String mediaid){
        if(Albumres.containsKey(mediaid)){
            return Albumres.get(mediaid);
        }
        else {
            return 0;
        }
    }

    /**
     * The album art of the song's album from the media store; null when the album has none.
     */
    public static Bitmap getAlbumBitmap(Context context, String mediaid) {
        // The album art is found by appending the song's album id to the media store's albumart
        // uri. An unknown media id gives album id 0. Any failure, such as an album with no art,
        // yields null.
        try (ParcelFileDescriptor fd = context.getContentResolver().openFileDescriptor(ContentUris.withAppendedId(
                Uri.parse("content://media/external/audio/albumart"), getAlbumRes(mediaid)), "r")) {
            return fd == null ? null : BitmapFactory.decodeFileDescriptor(fd.getFileDescriptor());
        } catch (Exception e) {
            return null;
        }
    }

    public static String getRoot(){
        return "root";
    }

    public static String getMusicpath(String mediaid){
        if(musicfile.containsKey(mediaid)){
            return musicfile.get(mediaid);
        }else {
            return null;
        }
    }
    public static MediaMetadataCompat getMeta(Context context,String mediaid){
        // The id must already have been loaded by getMediaItem. The result copies the listed
        // string keys and the duration, then adds the album art, which may be null.
        MediaMetadataCompat metadata = music.get(mediaid);
        Bitmap albumart = getAlbumBitmap(context,mediaid);

        MediaMetadataCompat.Builder builder = new MediaMetadataCompat.Builder();
        for(String key : new String[]
                {MediaMetadataCompat.METADATA_KEY_MEDIA_ID,
                MediaMetadataCompat.METADATA_KEY_ALBUM,
                MediaMetadataCompat.METADATA_KEY_ARTIST,
                MediaMetadataCompat.METADATA_KEY_GENRE,
                MediaMetadataCompat.METADATA_KEY_TITLE}){
                builder.putString(key,metadata.getString(key));
            }
        builder.putLong(MediaMetadataCompat.METADATA_KEY_DURATION,metadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION));
        builder.putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART,albumart);
        return builder.build();
    }

    private static void createMetadatacompat(Context context){

        sharepref pref = new sharepref(context);
        ArrayList<song> songs = pref.getAllsongs();
        // When there is no stored list, the maps keep what they already hold.
        if(songs !=null ) {
        for(song song : songs){
            music.put(Long.toString(song.id),
                    new MediaMetadataCompat.Builder()
                    .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID,Long.toString(song.id))
                    .putString(MediaMetadataCompat.METADATA_KEY_ALBUM,song.getAlbum())
                    .putString(MediaMetadataCompat.METADATA_KEY_ARTIST,song.artist)
                    .putLong(MediaMetadataCompat.METADATA_KEY_DURATION,Long.valueOf(song.getDuration()))
                    .putString(MediaMetadataCompat.METADATA_KEY_TITLE,song.title)
                    .build());
            // The long album id is cast to int for getAlbumRes. A song id that is already present
            // has its entries replaced.
            Albumres.put(Long.toString(song.id), (int) song.albumid);
            musicfile.put(Long.toString(song.id),song.data);
        }
        }
    }

    /**
     * Unlike getMediaItem, this lists the catalog as it stands without reloading it from
     * preferences.
     */
    public static List<MediaBrowserCompat.MediaItem> getMediaItems(){
        List<MediaBrowserCompat.MediaItem> result = new ArrayList<>();
        for(MediaMetadataCompat metadata : music.values()){
            result.add(new MediaBrowserCompat.MediaItem(metadata.getDescription(),
                    MediaBrowserCompat.MediaItem.FLAG_PLAYABLE));
        }
        return result;
    }

}
