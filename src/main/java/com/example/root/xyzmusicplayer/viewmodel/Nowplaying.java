package com.example.root.xyzmusicplayer.viewmodel;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

/**
 * Observable now-playing model for data binding. Each setter notifies with a fixed numeric field
 * id that must match the generated binding ids for that property. Albumart is not set by the
 * constructor and starts null.
 */
public class Nowplaying extends BaseObservable {
    private String song_title;
    private String song_artist;
    private String duration;
    private String current_duration;
    private String albumart;

    public Nowplaying(String song_title, String song_artist, String duration, String current_duration) {
        this.song_title = song_title;
        this.song_artist = song_artist;
        this.duration = duration;
        this.current_duration = current_duration;

    }

    @Bindable
    public String getSong_title() {
        return song_title;
    }

    public void setSong_title(String song_title) {
        this.song_title = song_title;
        // The literal ids 4, 6, 1, 2 and 5 bypass the generated BR constants, so renaming or
        // adding a bindable property can shift the ids and notify the wrong field.
        notifyPropertyChanged(4);
    }
    @Bindable
    public String getSong_artist() {
        return song_artist;
    }

    public void setSong_artist(String song_artist) {
        this.song_artist = song_artist;
        notifyPropertyChanged(6);
    }
    @Bindable
    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
        notifyPropertyChanged(1);
    }
    @Bindable
    public String getCurrent_duration() {
        return current_duration;
    }

    public void setCurrent_duration(String current_duration) {
        this.current_duration = current_duration;
        notifyPropertyChanged(2);
    }
    @Bindable
    public String getAlbumart() {
        return albumart;
    }

    public void setAlbumart(String albumart) {
        this.albumart = albumart;
        notifyPropertyChanged(5);
    }
}
