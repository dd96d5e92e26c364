/*
 * Gives the RecyclerView one row for each entry of all_data. getItemViewType sorts each entry into
 * an ad or an artist, onCreateViewHolder inflates the matching layout, and onBindViewHolder either
 * moves the ad view into its card or fills the artist row. A tap travels from ArtistHolder to the
 * listener with the row's adapter position. getSectionText gives the fast scroller a letter for
 * each position, and the dark-mode preference is read again on every bind.
 */
package com.example.root.xyzmusicplayer.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.example.root.xyzmusicplayer.Naming.getartist;
import com.example.root.xyzmusicplayer.RecycleViewListener;
import com.example.root.xyzmusicplayer.SharePrefence.sharepref;
import com.l4digital.fastscroll.FastScroller;
import com.xyzmusicplayer.R;

import java.util.ArrayList;

/**
 * Lists artists with a letter icon and their album and track counts. all_data holds the artists
 * and, once ads are inserted every spacedbetweenads rows, the ad views; a row is an ad row when
 * its entry is a view.
 */
public class ArtistAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements FastScroller.SectionIndexer {
    /**
     * The two values getItemViewType returns; onCreateViewHolder picks the layout by them, so both
     * methods must use the same test.
     */
    private static final int DATA_VIEW_TYPE = 0;
    private static final int NATIVE_EXPRESS_AD_VIEW_TYPE = 1;
    private Context context;
    private RecycleViewListener.ClickListener listener;
    private RecyclerView rv;
    /**
     * The caller's list itself, not a copy, so ad views the caller inserts become rows here and
     * positions count them.
     */
    private ArrayList<Object> all_data;
    /**
     * Read on every bind, so a dark-mode change shows once rows are bound again.
     */
    private sharepref pref;

    public ArtistAdapter(Context context, RecycleViewListener.ClickListener listener, RecyclerView rv,
                         ArrayList<Object> all_data, int spacedbetweenads) {
        this.context = context;
        this.listener = listener;
        this.rv = rv;
        this.all_data = all_data;
        pref = new sharepref(context);
    }

    @Override
    public int getItemViewType(int position) {
        return all_data.get(position) instanceof View ? NATIVE_EXPRESS_AD_VIEW_TYPE : DATA_VIEW_TYPE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == NATIVE_EXPRESS_AD_VIEW_TYPE) {
            // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass; the ad
            // holder keeps no fields because the card is filled in onBindViewHolder.
            return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.native_ad_view, parent, false)) {
            };
        }
        return new ArtistHolder(LayoutInflater.from(context).inflate(R.layout.getartistlist, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object item = all_data.get(position);
        if (item instanceof View) {
            // A view has one parent: the ad leaves its previous row before joining this one.
            View adview = (View) item;
            ViewGroup adcard = (ViewGroup) holder.itemView;
            // A recycled card may still hold another ad, which is cleared first.
            adcard.removeAllViews();
            if (adview.getParent() != null) {
                ((ViewGroup) adview.getParent()).removeView(adview);
            }
            adcard.addView(adview);
            return;
        }
        getartist artist = (getartist) item;
        ArtistHolder artistHolder = (ArtistHolder) holder;
        artistHolder.name.setText(artist.getArtistname());
        // Only counts above one take the plural: 1 gives "1 Album", 3 gives "3 Albums", 0 gives "0
        // Album".
        artistHolder.albums.setText(artist.getNum_of_album() + (artist.getNum_of_album() > 1 ? " Albums" : " Album"));
        artistHolder.tracks.setText(artist.getNum_of_tracK() + (artist.getNum_of_tracK() > 1 ? " Tracks" : " Track"));
        // substring(0, 1) needs at least one character, so an empty name gets no letter icon.
        if (artist.getArtistname().length() >= 1) {
            // The colour comes from the name's hash, so an artist gets the same colour on every
            // bind; "abba" shows a round "A".
            artistHolder.image.setImageDrawable(TextDrawable.builder().beginConfig()
                    .textColor(Color.WHITE)
                    .useFont(Typeface.DEFAULT)
                    .toUpperCase()
                    .endConfig()
                    .buildRound(artist.getArtistname().substring(0, 1),
                            ColorGenerator.MATERIAL.getColor(artist.getArtistname().hashCode())));
        }
        int textcolor = context.getResources().getColor(pref.getDarkmode() ? R.color.dark_mode_text_color : R.color.theme_text_color);
        artistHolder.name.setTextColor(textcolor);
        artistHolder.albums.setTextColor(textcolor);
        artistHolder.tracks.setTextColor(textcolor);
    }

    @Override
    public int getItemCount() {
        // With no list the adapter shows no rows.
        return all_data == null ? 0 : all_data.size();
    }

    @Override
    public CharSequence getSectionText(int position) {
        Object item = all_data.get(position);
        // Ad rows give an empty label; an artist gives its first letter upper-cased, so "beck"
        // gives "B".
        return item instanceof getartist ? ((getartist) item).getArtistname().substring(0, 1).toUpperCase() : "";
    }

    class ArtistHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView image;
        TextView name, albums, tracks;

        ArtistHolder(View view) {
            super(view);
            image = view.findViewById(R.id.getartistimg);
            name = view.findViewById(R.id.atistname);
            albums = view.findViewById(R.id.numofalbum);
            tracks = view.findViewById(R.id.numoftrack);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position counts ad rows as well, so it indexes all_data and not an artists-only
            // list.
            listener.onClick(v, rv.getChildAdapterPosition(v));
        }
    }
}
