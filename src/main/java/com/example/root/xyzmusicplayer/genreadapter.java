/*
 * Fills genre rows with a name, a track count and an album cover taken from the genre's first
 * song. On every getView call the row asks DataManager for the genre's songs and blocks on the
 * first emission, so the calling thread waits each time a row is drawn. Errors are swallowed, and
 * the reused view keeps its previous content.
 */
package com.example.root.xyzmusicplayer;

import android.content.ContentUris;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.root.xyzmusicplayer.Naming.genre;
import com.example.root.xyzmusicplayer.Naming.song;
import com.example.root.xyzmusicplayer.Util.DataManager;
import com.xyzmusicplayer.R;

import java.util.ArrayList;

public class genreadapter extends BaseAdapter {

    /**
     * A field rather than a local, so it persists across calls. A genre with no songs loads the
     * cover of whichever row was drawn before, or album id 0 if none was.
     */
    long albumid;
    Context mcon;
    ArrayList<genre> mgenre;

    public genreadapter(Context mcon)
    {
        this.mcon = mcon;
        mgenre = new ArrayList<>();
    }

    /**
     * Keeps the caller's list reference and redraws through notifyDataSetChanged.
     */
    public void setList(ArrayList<genre> mgenre)
    {
        this.mgenre = mgenre;
        this.notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return mgenre.size();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        LayoutInflater inflter = LayoutInflater.from(mcon);
        ViewHolder holder;
        // Only a fresh row inflates genrelist; reused rows take their cached children from the
        // tag.
        if (view == null) {
            holder = new ViewHolder();
            view = inflter.inflate(R.layout.genrelist, viewGroup, false);
            holder.imagetext = (ImageView) view.findViewById(R.id.textimage);

            holder.name = (TextView) view.findViewById(R.id.name);
            holder.no_of_track = (TextView) view.findViewById(R.id.numoftrack);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        try {
            genre currentgenre = mgenre.get(i);
            holder.name.setText(currentgenre.getName());

            final String targettitle = currentgenre.getName();
            final Uri artworkUri = Uri.parse("content://media/external/audio/albumart/");
            Uri uri = ContentUris.withAppendedId(artworkUri, currentgenre.getId());
            // blockingFirst waits for the first emitted list and copies it. If the stream
            // completes without emitting, it throws, and the catch below leaves the row partly
            // filled.
            ArrayList<song> genresongs = new ArrayList<>(DataManager.getInstance().getGenre_SongReplay(currentgenre.getId()).blockingFirst());
            if(genresongs.size()>0)
            {
                albumid = genresongs.get(0).getAlbumid();
            }
            String albumiid = "content://media/external/audio/albumart/";
            Glide.with(mcon).load(albumiid + albumid)
                    .placeholder(R.drawable.musicid).error(R.drawable.musicid).into(holder.imagetext);

            // The word stays "track" for every count, e.g. "12 track".
            holder.no_of_track.setText("" + genresongs.size() + " track");

        } catch (Exception e) {

        }

        return view;
    }

    /**
     * Cached child views of one row, stored as that row's tag.
     */
    public class ViewHolder {
        ImageView imagetext;
        TextView name,no_of_track;
    }
}
