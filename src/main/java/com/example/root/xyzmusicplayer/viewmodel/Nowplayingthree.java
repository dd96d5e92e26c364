/*
 * Observable now-playing model that uses the same BR property ids as Nowplaying, so a layout can
 * bind either type with the same property names. Bound views read the values through the @Bindable
 * getters, and a setter called after binding refreshes only the views bound to its own property.
 * Its values live in separate fields, so changes to a Nowplaying instance never reach it.
 */
package com.example.root.xyzmusicplayer.viewmodel;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

import com.example.root.xtymusicproject.BR;

/**
 * Same fields, ids and behaviour as Nowplaying.
 */
public class Nowplayingthree extends BaseObservable {
     private String song_title;
     private String song_artist;
     private String duration;
     private String current_duration;
     private String albumart;

    /**
     * Assigns the fields without sending notifications; album art is left null here.
     */
    public Nowplayingthree(String song_title, String song_artist, String duration, String current_duration) {
        this.song_title = song_title;
        this.song_artist = song_artist;
        this.duration = duration;
        this.current_duration = current_duration;

    }

    @Bindable
    public String getSong_title() {
        return song_title;
    }

    /**
     * Notifies unconditionally, so setting an unchanged value still triggers a rebind of the title
     * views.
     */
    public void setSong_title(String song_title) {
        this.song_title = song_title;
        notifyPropertyChanged(BR.song_title);
    }
    @Bindable
    public String getSong_artist() {
        return song_artist;
    }

    public void setSong_artist(String song_artist) {
        this.song_artist = song_artist;
        notifyPropertyChanged(BR.song_artist);
    }
    @Bindable
    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
        notifyPropertyChanged(BR.duration);
    }
    @Bindable
    public String getCurrent_duration() {
        return current_duration;
    }

    public void setCurrent_duration(String current_duration) {
        this.current_duration = current_duration;
        notifyPropertyChanged(BR.current_duration);
    }
    /**
     * Returns null until setAlbumart has been called.
     */
    @Bindable
    public String getAlbumart() {
        return albumart;
    }

    public void setAlbumart(String albumart) {
        this.albumart = albumart;
        notifyPropertyChanged(BR.albumart);
    }
}
