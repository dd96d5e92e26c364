/*
 * Persists the player's state and settings in one private SharedPreferences file. Each value has a
 * setter that writes and commits at once and a getter that returns a fixed default when the key is
 * absent. Scalars use putInt, putLong, putBoolean and putString; song lists, the current song and
 * the equalizer level array are serialized to JSON with Gson, and a bitmap is stored as
 * Base64-encoded PNG text. Every instance opens the same file name, so a value written through one
 * instance is read back by any other.
 */
package com.example.root.xyzmusicplayer.SharePrefence;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.Base64;

import com.example.root.xyzmusicplayer.Naming.song;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class sharepref {
    Context context;
    /**
     * MODE_PRIVATE keeps the preference file readable only by this app's own uid.
     */
    int Private_Mode = Context.MODE_PRIVATE;

    /**
     * All instances share this file name, so changing the string makes every previously saved
     * value unreachable.
     */
    private static final String pref_name = "xtymusic-welcome";
    public SharedPreferences preferences;
    /**
     * One editor per instance is reused by every setter; each setter puts a single value and
     * commits it, so no edit is left pending between calls.
     */
    SharedPreferences.Editor editor;
    private static  final String currentplaying = "currentplaying";
    /**
     * Several keys carry leading or trailing spaces; lookups match the exact string, so trimming
     * or retyping a key orphans the value already stored under it.
     */
    private static final  String isfromlist = " Is From List";
    private static final String is_first_time_launch = "isfirsttimelaunch";
    private static  final String currentposition = "currentposition";
    private static final String isplaying = "isplaying";
    private static final String albumid = "albumid";
    private static final String idinlong = "song id in long";
    private static final String shuffle = "shuffle";
    private  static final String shufflelist = "shuffle list";
    private static  final String repeatno = "current repeat no";
    private static  final String resuming = "resuming ";
    private static  final String playlistid = "playlistid";
    private static final String audiosession = "audiosession";
    private static final String currentpreset = "current preset";
    private static final String currentprogress = " current progress";
    private static final String settings = "settings";
    private static  final String  bassboast = "bassboast";
    private static final String virtualizer = "virtualizer";
    private static  final String enable = "enable";
    private static final String bindbefore = "bindbefore";
    private static final String bluetoothpausedisconnet = " pause when bluetooth disconnected ";
    private static  final String bluetoothresumeonnect = " Resume when bluetooth connected";
    private static  final String currentsong = "current songs";
    private  static  final String totalduration = "total duration";
    private  static final String lastfolder = "last folder";
    private static  final String currentbitmap = " Current Bitmap";
    private  static  final  String radiuslenght = " Radius Length";
    private  static final String headsetpausedisconnect = " pause when headset disconnected";
    private  static final String headsetresumeconnect = " Resume when headset connected";
    private static final String lockscreen = "Enable Lockscreen ";
    private static final String ignoredmediastoreArtwork = " Ignored Mediastore Artwork";
    private  static final String ignoredFolderArtwork = " Igonred Folder Artwork";
    private  static final String IgnoredEmbeddedArtwork = " Embedded Artwork";
    private static final String PreferredEmbeddedArtwork = " Preferred Embedded Artwork";
    private static final String canDownloadArtworkAutomatically = " Can download Artwork Automatically";
    private static final String download_on_wifi_only = " Download On Wifi Only";
    private static final String prefer_fm = " Prefer Fm";
    private static final String favoriteid = "Favorite Id";
    private static  final String currentlist = "Current List of Song";
    private static final String position = "Current Position";
    private static final String darkmode = "enable/disable darkmode";
    private static final String folderlist  = "Folder List";
    /**
     * Opens the file and creates the shared editor immediately, so the context must already be
     * able to serve getSharedPreferences when this runs.
     */
    public sharepref(Context context) {

        this.context = context;
           preferences = this.context.getSharedPreferences(pref_name,Private_Mode);
           editor = preferences.edit();

    }

    public void setfirstlanch(boolean firstlaunch)
    {
        editor.putBoolean(is_first_time_launch,firstlaunch);
        // commit() writes to disk synchronously and blocks the calling thread until it finishes;
        // every setter below follows the same put-then-commit pattern.
        editor.commit();

    }

    public boolean isfirstlaunch()
    {
        // Defaults to true, so a fresh install reports a first launch until setfirstlanch(false)
        // has been stored.
        return preferences.getBoolean(is_first_time_launch,true);

    }

    public void setplaying(int playing)
    {
        editor.putInt(currentplaying , playing);
        editor.commit();

    }

    public int getplayingid()
    {
        // Returns 0 when nothing was saved, which callers cannot tell apart from a stored 0.
        return preferences.getInt(currentplaying , 0);

    }

    public void setCurrentposition(int postion)
    {
        editor.putInt(currentposition,postion);
        editor.commit();
    }

    public int getcurrentposition()
    {
        return preferences.getInt(currentposition , 0);
    }

    public void setIsplaying(boolean playing)
    {
        editor.putBoolean(isplaying , playing);
        editor.commit();
    }


    public boolean getisplaying()
    {
        return preferences.getBoolean(isplaying , false);
    }


    public void setAllsong(ArrayList<song> songs)
    {

        // The whole list becomes one JSON string under a literal key with no constant; a null list
        // is written as the JSON text null.
        Gson gson = new Gson();
        String json = gson.toJson(songs);
        editor.putString("allsongs",json);
        editor.commit();

    }

    public ArrayList<song> getAllsongs()
    {
        Gson gson = new Gson();
        String json = preferences.getString("allsongs",null);
        Type type = new TypeToken<ArrayList<song>>() {

        }.getType();
        // Gson returns null for a null string, so this yields null until setAllsong has run; the
        // TypeToken keeps the song element type that erasure would otherwise lose.
        return gson.fromJson(json,type);
    }



    public void setalbum(long id)
    {
        editor.putLong(albumid,id);
        editor.commit();
    }

    public long getalbum()
    {
        return preferences.getLong(albumid , 0);
    }

    public void setIdinlong(long id)
    {
        editor.putLong(idinlong , id);
        editor.commit();

    }

    public  long getidinlong()
    {
        return preferences.getLong(idinlong,0);

    }


    public void setShuffle(boolean shuffleon)
    {
        editor.putBoolean(shuffle , shuffleon);
        editor.commit();
    }

    public boolean getshuffle()
    {
        return preferences.getBoolean(shuffle,false);
    }

    public void setshufflelist(ArrayList<song> songlist)
    {
        Gson gson = new Gson();
        String json = gson.toJson(songlist);
        editor.putString(shufflelist , json);
        editor.commit();

    }

    public ArrayList<song> getshufflelist()
    {
        Gson gson = new Gson();
        String json = preferences.getString(shufflelist,null);
        Type type = new TypeToken<ArrayList<song>>() {
        }.getType();
        // Returns null until setshufflelist has stored a list, following the same Gson round trip
        // as getAllsongs.
        return gson.fromJson(json , type);
    }


    public void setfromlist(boolean is)
    {
        editor.putBoolean(isfromlist,is);
        editor.commit();

    }

    public boolean getfromlist()
    {
        // Defaults to true, unlike most boolean flags in this class, which default to false.
        return preferences.getBoolean(isfromlist,true);

    }

    public void setRepeatno(int repeatnumber)
    {
        editor.putInt(repeatno,repeatnumber);
        editor.commit();
    }

    public int getrepeatno()
    {
        return preferences.getInt(repeatno,0);
    }


    public void setresuming(boolean isresuming)
    {
        editor.putBoolean(resuming,isresuming);
        editor.commit();

    }

    public boolean getresuming()
    {
        return preferences.getBoolean(resuming,false);
    }

    public void setplaylistid(long playlistids)
    {
        editor.putLong(playlistid,playlistids);
        editor.commit();

    }

    public long getplaylistid()
    {
        return preferences.getLong(playlistid,0);
    }

    public void setSession(int sessionid)
    {
        editor.putInt(audiosession , sessionid);
        editor.commit();

    }

    public int getSession()
    {
        return preferences.getInt(audiosession,0);
    }

    public void setCurrentpreset(int preset)
    {
        editor.putInt(currentpreset,preset);
        editor.commit();
    }

    public int getcurrentpreset()
    {
        return preferences.getInt(currentpreset,0);
    }

    public void setCurrentprogress(short[] currentlevel)
    {

        Gson gson = new Gson();
        // The short array becomes a JSON number array; for example, levels {3, -2} are stored as
        // the text [3,-2].
        String json = gson.toJson(currentlevel);
        editor.putString(currentprogress,json);
        editor.commit();
    }

    public short[] getCurrentprogress()
    {
        Gson gson= new Gson();
        String json = preferences.getString(currentprogress,null);
        Type type = new TypeToken<short[]>() {
        }.getType();
        // Parses the stored array back into a short array, or returns null if setCurrentprogress
        // was never called.
        return gson.fromJson(json , type);
    }

    public void setSetting(String settingstring)
    {
        editor.putString(settings,settingstring);
        editor.commit();
    }

    public String getSetting()
    {
        // Returns null when no settings string has been saved.
        return preferences.getString(settings,null);
    }


    public void setBassboast(int bassboastlevel)
    {
        editor.putInt(bassboast ,bassboastlevel);
        editor.commit();

    }

    public int getBassboast()
    {
        return preferences.getInt(bassboast,0);
    }

    public void setVirtualizer(int virtualizerlevel)
    {
        editor.putInt(virtualizer,virtualizerlevel);
        editor.commit();
    }

    public int getVirtualizer()
    {
        return preferences.getInt(virtualizer,0);
    }

    public void setEnable(boolean enablelevel)
    {
        editor.putBoolean(enable,enablelevel);
        editor.commit();
    }

    public boolean getEnable()
    {
        return preferences.getBoolean(enable,false);
    }

    public void setbind(boolean bind)
    {
        editor.putBoolean(bindbefore,bind);
        editor.commit();
    }

    public boolean getBind()
    {
        return preferences.getBoolean(bindbefore,false);
    }

    public void setpausebluetoothdisconnected(boolean b)
    {

        editor.putBoolean(bluetoothpausedisconnet,b);
        editor.commit();
    }

    public boolean getpausebluetoothdisonnected()
    {
        return preferences.getBoolean(bluetoothpausedisconnet,false);
    }

    public void setresumebluetoothconnected(boolean b)
    {
        editor.putBoolean(bluetoothresumeonnect,b);
        editor.commit();

    }

    public boolean getresumebluetoothconnected()
    {
        return preferences.getBoolean(bluetoothresumeonnect,false);
    }


    public void setcurrentsong(song currentsongs)
    {
        Gson gson = new Gson();
        String json = gson.toJson(currentsongs);
        editor.putString(currentsong,json);
        editor.commit();
    }

    public song getcurrentsong()
    {
        Gson gson = new Gson();
        String json = preferences.getString(currentsong,null);
        Type type = new TypeToken<song>() {
        }.getType();
        // Null until setcurrentsong has stored a song; MusicNotificationHelper places this value
        // in its now-playing intent.
        return gson.fromJson(json,type);
    }

    public void setTotalDuration(int duration)
    {
        editor.putInt(totalduration,duration);
        editor.commit();
    }

    public int getTotalDuration()
    {
        return preferences.getInt(totalduration , 0);
    }

    public void setlastfolder(String folder)
    {
        editor.putString(lastfolder,folder);
        editor.commit();
    }

    public String getLastfolder()
    {
        return preferences.getString(lastfolder,null);
    }

    /**
     * The drawable's bitmap is stored as PNG bytes in Base64 and read back into a new drawable.
     */
    public void setCurrentbitmaps(BitmapDrawable drawable)
    {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument 100 does not change the output; the bytes are
        // then Base64-encoded so they fit in a string preference.
        drawable.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, png);
        editor.putString(currentbitmap, Base64.encodeToString(png.toByteArray(), Base64.DEFAULT));
        editor.commit();

    }

    public BitmapDrawable getCurrentbitmap()
    {
        // A missing key returns null before any decoding is attempted.
        String stored = preferences.getString(currentbitmap,null);
        if (stored == null)
            return null;
        byte[] png = Base64.decode(stored, Base64.DEFAULT);
        // Decodes with the same DEFAULT flag used when writing, then wraps the decoded bitmap with
        // the app's resources so density scaling applies.
        return new BitmapDrawable(context.getResources(), BitmapFactory.decodeByteArray(png, 0, png.length));

    }

    public void setRadiuslenght(int radius)
    {
        editor.putInt(radiuslenght,radius);
        editor.commit();
    }

    public int getRadiuslenght()
    {
        // A radius of 50 is reported until another value is saved.
        return preferences.getInt(radiuslenght,50);
    }

    public void setheadsetdisconnect(boolean b)
    {
        editor.putBoolean(headsetpausedisconnect,b);
        editor.commit();
    }

    public boolean getheadsetdisconnect()
    {
        // Pausing on headset disconnect is on by default, while resuming on reconnect defaults to
        // off.
        return  preferences.getBoolean(headsetpausedisconnect,true);
    }

    public void  setHeadsetresumeconnect(boolean headsetresume)
    {
        editor.putBoolean(headsetresumeconnect,headsetresume);
        editor.commit();
    }
    public boolean getHeadsetresumeconnect()
    {
        return preferences.getBoolean(headsetresumeconnect,false);
    }

    public void setLockscreen(boolean b)
    {
        editor.putBoolean(lockscreen,b);
        editor.commit();
    }

    public boolean getlockscreen()
    {
        // The lockscreen option defaults to enabled.
        return preferences.getBoolean(lockscreen,true);
    }

    public void setIgnoredmediastoreArtwork(boolean b)
    {
        editor.putBoolean(ignoredmediastoreArtwork,b);
        editor.commit();
    }

    public boolean getIgnoredmediastoreArtwork()
    {
        return preferences.getBoolean( ignoredmediastoreArtwork,false);
    }

    public void setIgnoredFolderArtwork(boolean b)
    {
        editor.putBoolean(ignoredFolderArtwork,b);
        editor.commit();
    }

    public boolean getIgnoredFolderArtwork()
    {
        return preferences.getBoolean(ignoredFolderArtwork,false);
    }

    public void setIgnoredEmbeddedArtwork(boolean b)

    {
        editor.putBoolean(IgnoredEmbeddedArtwork,b);
        editor.commit();
    }

    public boolean getIgnoredEmbeddedArtwork()
    {
        return preferences.getBoolean(IgnoredEmbeddedArtwork,false);

    }

    public void setPreferredEmbeddedArtwork(boolean b)
    {
        editor.putBoolean(PreferredEmbeddedArtwork,b);
        editor.commit();
    }

    public boolean getPreferredEmbeddedArtwork()
    {
        return preferences.getBoolean(PreferredEmbeddedArtwork,false);
    }

    public void setCanDownloadArtworkAutomatically(boolean b)
    {
        editor.putBoolean(canDownloadArtworkAutomatically, b);
        editor.commit();
    }

    public boolean getCanDownloadArtworkAutomatically()
    {
        // Automatic artwork download defaults to allowed, while the Wi-Fi-only restriction
        // defaults to off.
        return preferences.getBoolean(canDownloadArtworkAutomatically,true);
    }

    public void setDownload_on_wifi_only(boolean b)
    {
        editor.putBoolean(download_on_wifi_only,b);
        editor.commit();

    }

    public boolean getDownload_on_wifi_only()
    {
        return preferences.getBoolean(download_on_wifi_only,false);
    }

    public void setPrefer_fm(boolean b)
    {
        editor.putBoolean(prefer_fm,b);
        editor.commit();
    }

    public boolean getPrefer_Fm()
    {
        return preferences.getBoolean(prefer_fm,false);
    }

    public void setFavoriteid(long favoriteids)
    {
        editor.putLong(favoriteid,favoriteids);
        editor.commit();
    }

    public long getfavoriteid()
    {
        // Returns -100 when no favorite id was saved, rather than the 0 default used by the other
        // long getters.
        return preferences.getLong(favoriteid, -100  );
    }

    public void setCurrentList(ArrayList<song> songlist)
    {
        Gson gson = new Gson();
        String json = gson.toJson(songlist);
        editor.putString(currentlist,json);
        editor.commit();
    }

    public ArrayList<song> getCurrentList()
    {
        Gson gson = new Gson();
        String json = preferences.getString(currentlist,null);
        Type type = new TypeToken<ArrayList<song>>(){}.getType();
        // Returns null until setCurrentList has stored a list.
        return gson.fromJson(json, type);
    }

    public void setPosition(long playbackposition)
    {
        // Saved as a long under a different key from setCurrentposition's int, so the two
        // positions are stored and read independently.
        editor.putLong(position,playbackposition);
        editor.commit();
    }

    public long getPosition()
    {
        return preferences.getLong(position, 0);
    }

    public void setDarkmode(boolean b)
    {
        editor.putBoolean(darkmode,b);
        editor.commit();
    }

    public boolean getDarkmode()
    {
        // Dark mode defaults to enabled on a fresh install.
        return preferences.getBoolean(darkmode,true);
    }




















}
