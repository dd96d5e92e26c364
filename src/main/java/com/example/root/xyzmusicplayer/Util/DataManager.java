package com.example.root.xyzmusicplayer.Util;

import android.content.Context;

import com.example.root.xyzmusicplayer.Loaders.albumloader;
import com.example.root.xyzmusicplayer.Naming.Album;
import com.example.root.xyzmusicplayer.Naming.genre;
import com.example.root.xyzmusicplayer.Naming.getartist;
import com.example.root.xyzmusicplayer.Naming.playlist;
import com.example.root.xyzmusicplayer.Naming.song;
import com.example.root.xyzmusicplayer.XYZApplication;
import com.example.root.xyzmusicplayer.sqlbrite.SqlBriteUtils;
import com.example.root.xyzmusicplayer.ui.Fragments.folders;
import com.jakewharton.rxrelay2.BehaviorRelay;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

//for storing data in memory
public class DataManager {
    /**
     * Lazily created single instance. getInstance has no locking, so two threads calling it at
     * once can each build their own copy.
     */
    private static DataManager instance;

    /**
     * Each BehaviorRelay replays its latest list to new subscribers and never terminates, so an
     * error from a query cannot end it.
     */
    private BehaviorRelay<List<song>> allsongsRelay = BehaviorRelay.create();
    private BehaviorRelay<List<Album>> albumRelay = BehaviorRelay.create();
    private BehaviorRelay<List<getartist>> artistRelay =BehaviorRelay.create();
    private BehaviorRelay<List<genre>> genreRelay =BehaviorRelay.create();
    private BehaviorRelay<List<playlist>> playlistsRelay =BehaviorRelay.create();
    private BehaviorRelay<folders> folderRelay =BehaviorRelay.create();
    private BehaviorRelay<List<song>> PlaylistsongRelay =BehaviorRelay.create();

    /**
     * A handle is kept for each whole-library query stream, checked before resubscribing. The
     * id-based song, artist-album and count getters return their query itself and keep none.
     */
    private Disposable  allsongsSubscription,
                        songsSubcription,
                        albumsSubcription,
                        ArtistSubcription,
                        genreSubscription,
                        playlistsSubcription,
                        foldersSubscription;

    private DataManager(){

    }

    public static DataManager getInstance(){
        if(instance == null){
            instance = new DataManager();
        }
        return instance;
    }

    //for all song
    public Observable<List<song>> getAllsongRelay(Context context){
        // Subscribes to the all-songs query only once, or again after it has been disposed. Later
        // calls share the relay and get its last value right away.
        if(allsongsSubscription == null || allsongsSubscription.isDisposed()){
            allsongsSubscription = SqlBriteUtils.createObservableList(context, song::new,
                    song.getQuery()).subscribe(allsongsRelay,Exceptions::throwIfFatal);
        }
        // Each subscriber receives its own ArrayList copy of the emitted list, so changing it does
        // not touch the list held by the relay.
        return allsongsRelay.subscribeOn(Schedulers.io())
                .map(ArrayList::new);
    }

    //get all albums
    public Observable<List<Album>> getAlbumRelay() {
        if (albumsSubcription == null || albumsSubcription.isDisposed()) {
            albumsSubcription = SqlBriteUtils.createObservableList(XYZApplication.getInstance(),
                    Album::new, albumloader.getQuery()).subscribe(albumRelay, Exceptions::throwIfFatal);
        }
        return albumRelay.subscribeOn(Schedulers.io())
                .map(ArrayList::new);
    }
    //get all Artist

    public Observable<List<getartist>> getArtistsRelay(){
        if(ArtistSubcription ==null || ArtistSubcription.isDisposed()){
            ArtistSubcription = SqlBriteUtils.createObservableList(XYZApplication.getInstance()
                    ,getartist::new,getartist.getQuery()
                    ).subscribe(artistRelay,Exceptions::throwIfFatal);
        }
        return artistRelay.subscribeOn(Schedulers.io())
                .map(ArrayList::new);
    }

    //get all Genres

    public Observable<List<genre>> getGenreRelay(){
        if(genreSubscription == null || genreSubscription.isDisposed()){
            genreSubscription = SqlBriteUtils.createObservableList(XYZApplication.getInstance()
                    ,genre::new,genre.getQuery()).subscribe(genreRelay,Exceptions::throwIfFatal);
        }
        return genreRelay.subscribeOn(Schedulers.io())
                .map(ArrayList::new);
    }

    //get all playlists

    public Observable<List<playlist>> getPlaylistRelay(){
        if(playlistsSubcription == null || playlistsSubcription.isDisposed()){
            playlistsSubcription = SqlBriteUtils.createObservableList(XYZApplication.getInstance()
                    ,playlist::new,playlist.getQuery()).subscribe(playlistsRelay,Exceptions::throwIfFatal);
        }
        return playlistsRelay.subscribeOn(Schedulers.io())
                .map(ArrayList::new);
    }

    //get all song in playlist

    public Observable<List<song>> getPlaylistRelay(long id){

            // Each call is a live query of its own, ended when its subscriber disposes, so the
            // songs of one playlist, album, artist or genre never reach another's subscriber.
            return SqlBriteUtils.createObservableList(XYZApplication.getInstance()
                    ,song::new,playlist.getQuery(id));
    }


    //get all artist album
    public Observable<List<Album>> getArtist_AlbumRelay(long artist_id){

        // A live query of its own, apart from albumRelay, so subscribers to all albums keep
        // receiving all albums.
        return SqlBriteUtils.createObservableList(XYZApplication.getInstance()
                ,Album::new,getartist.getArtistalbum_Query(artist_id));
    }

    //get all artist song

    public Observable<List<song>> getArtistsongRelay(long artistid){
        // A live query of its own, as for the playlist songs.
        return SqlBriteUtils.createObservableList(XYZApplication.getInstance(),
                song::new,getartist.getArtist_song_Query(artistid));
    }
    //for album song

    public Observable<List<song>> getAlbum_songRelay(long albumid) {
        return SqlBriteUtils.createObservableList(XYZApplication.getInstance(),
                song::new,albumloader.getAlbumSongQuery(albumid));
    }


    public Observable<List<song>> getGenre_SongReplay(long genre_id){
        return SqlBriteUtils.createObservableList(XYZApplication.getInstance(),
                song::new,genre.getGenreSongQuery(genre_id));
    }

    /**
     * Each count is a live query of its own, as for the songs above, so every playlist or genre
     * row gets its own count; no subscribeOn here, unlike getgenre_num.
     */
    public Observable<String>getPlaylist_numSong(long playlistid){
        return SqlBriteUtils.createObservable_Getnum(XYZApplication.getInstance(),
                playlist.getQuery(playlistid));
    }

    public Observable<String>getgenre_num(long genre_id){
        return SqlBriteUtils.createObservable_Getnum(XYZApplication.getInstance(),
                genre.getGenreSongQuery(genre_id)).subscribeOn(Schedulers.io());
    }
}
