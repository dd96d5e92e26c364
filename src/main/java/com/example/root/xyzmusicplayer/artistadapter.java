/*
 * Fills artist rows for a list widget, each showing the artist name, album and track counts, and a
 * round coloured letter icon made from the name's first character. The list starts empty and is
 * replaced whole through setList. getView reuses row views through a tag-held viewholder. Any
 * error while filling a row is swallowed, and the reused view keeps what it showed before.
 */
package com.example.root.xyzmusicplayer;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.example.root.xyzmusicplayer.Naming.getartist;
import com.xyzmusicplayer.R;

import java.util.ArrayList;

public class artistadapter extends BaseAdapter {
    Context context;
    ArrayList<getartist> mgetartists;

    @Override
    public int getCount() {
        return mgetartists.size();
    }

    /**
     * Starting with an empty list makes getCount return 0 until setList is called.
     */
    public artistadapter(Context context) {
        this.context = context;
        mgetartists = new ArrayList<>();
    }

    /**
     * Keeps the caller's list reference instead of a copy, then signals the attached view through
     * notifyDataSetInvalidated.
     */
    public void setList(ArrayList<getartist> mgetartists) {
        this.mgetartists = mgetartists;
        this.notifyDataSetInvalidated();
    }

    /**
     * Returns the position itself rather than the artist; getItemId gives 0 for every row.
     */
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
        LayoutInflater inflter = LayoutInflater.from(context);
        viewholder holder;
        // Only a fresh row inflates the layout and looks up its children; a reused row gets the
        // cached lookups back from its tag.
        if (view == null) {
            holder = new viewholder();
            view = inflter.inflate(R.layout.getartistlist, viewGroup, false);
            holder.mimage = (ImageView) view.findViewById(R.id.getartistimg);
            holder.martist = (TextView) view.findViewById(R.id.atistname);
            holder.mnumoftracks = (TextView) view.findViewById(R.id.numoftrack);
            holder.mnumofalbums = (TextView) view.findViewById(R.id.numofalbum);
            view.setTag(holder);
        } else {
            holder = (viewholder) view.getTag();
        }
        // Any exception in this block, such as an out-of-range index or a null name, is caught and
        // ignored.
        try {
            getartist myartist = mgetartists.get(i);
            holder.martist.setText(myartist.getArtistname());

            holder.mnumofalbums.setText("" + myartist.getNum_of_album()+" Albums");
            holder.mnumoftracks.setText(""+myartist.getNum_of_tracK()+" Tracks");
            final Uri artworkUri = Uri.parse("content://media/external/audio/albumart/");
            Uri uri = ContentUris.withAppendedId(artworkUri, myartist.getId());

            // round letter icon built from the artist's initial
            if (myartist.getArtistname().length() >= 1) {
                // The colour comes from the name's hashCode, so a given name always maps to the
                // same Material colour. A name with zero length skips this block, so a reused row
                // keeps the icon it showed before.
                TextDrawable drawable = TextDrawable.builder()
                        .beginConfig()
                        .textColor(Color.WHITE)
                        .useFont(Typeface.DEFAULT)
                        .toUpperCase()
                        .endConfig()
                        .buildRound(String.valueOf(myartist.getArtistname().substring(0, 1)), ColorGenerator.MATERIAL.getColor(myartist.getArtistname().hashCode()));
                holder.mimage.setImageDrawable(drawable);
            }

        } catch (Exception e) {

        }
        return view;
    }
    /**
     * Cached child views of one row, stored as that row's tag.
     */
    class viewholder{

        ImageView mimage;
        TextView martist,mnumoftracks,mnumofalbums;
    }

}
