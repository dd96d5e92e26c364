package com.example.root.xyzmusicplayer.ui.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.example.root.xyzmusicplayer.Engine.PlaySong;
import com.example.root.xyzmusicplayer.Engine.QueueItem;
import com.example.root.xyzmusicplayer.Naming.song;
import com.example.root.xyzmusicplayer.SharePrefence.sharepref;
import com.example.root.xyzmusicplayer.ui.Fragments.nowplayingfragment;

import java.util.ArrayList;

/**
 * The now-playing screen: hosts nowplayingfragment. A caller that hands a list ("mylist", or
 * "From List" for the list saved in the preferences) and a position ("songid") makes that list
 * the queue and plays it, unless it says the song is already playing ("isplaying").
 */
public class nowplaying extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            playlist(getIntent());
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, nowplayingfragment.getinstance())
                    .commit();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        playlist(intent);
    }

    @SuppressWarnings("unchecked")
    private void playlist(Intent intent) {
        ArrayList<song> list = (ArrayList<song>) intent.getSerializableExtra("mylist");
        if (list == null && intent.getBooleanExtra("From List", false)) {
            list = new sharepref(this).getAllsongs();
        }
        int index = intent.getIntExtra("songid", 0);
        if (list == null || index < 0 || index >= list.size() || intent.getBooleanExtra("isplaying", false)) {
            return;
        }
        QueueItem queue = QueueItem.getQueue.getQueueItem();
        queue.setQueue(list);
        queue.setIndex(index);
        queue.setCurrentSong(list.get(index));
        new PlaySong();
    }
}
