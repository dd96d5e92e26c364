/*
 * Lists genres as rows with a name, a track count and a round colored letter, mixed with native ad
 * rows, all taken from one list of entries. Each entry in all_data decides its own row: a View
 * entry becomes an ad row, and any other entry is cast to genre. getItemViewType, onBindViewHolder
 * and getSectionText all follow that rule. Taps on genre rows reach the ClickListener with the
 * row's index in all_data, ad rows included, and fast scrolling shows the first letter of each
 * genre name.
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
import com.example.root.xyzmusicplayer.Naming.genre;
import com.example.root.xyzmusicplayer.RecycleViewListener;
import com.example.root.xyzmusicplayer.SharePrefence.sharepref;
import com.google.android.gms.ads.NativeExpressAdView;
import com.l4digital.fastscroll.FastScroller;
import com.xyzmusicplayer.R;

import java.util.ArrayList;

/**
 * Lists genres, with an ad inserted after every spacedbetweenads rows in all_data. A row is an ad
 * row when its entry is an ad view.
 */
public class GenreAdapter extends RecyclerView.Adapter implements  FastScroller.SectionIndexer{
    ArrayList<genre> genreList;
    Context context;
    RecyclerView rv;
    RecycleViewListener.ClickListener listener;
     sharepref pref;
     /**
      * Overwritten on each genre bind, so it holds the id of the most recently bound genre, not of
      * any tapped one.
      */
     long genreid;
    ArrayList<Object> all_data=new ArrayList<>();
    int spacedbetweenads=10;
    private static final int DATA_VIEW_TYPE = 0;
    private static final int NATIVE_EXPRESS_AD_VIEW_TYPE = 1;


    public GenreAdapter(Context context, ArrayList<genre> list, RecyclerView rv,
                        RecycleViewListener.ClickListener listener)
    {
        this.context=context;
        this.genreList=list;
        this.listener=listener;
        this.rv=rv;

    }
    /**
     * Rows come from list, which may hold genre entries and ad views in any order; pref is created
     * here for the dark mode check in onBindViewHolder.
     */
    public GenreAdapter(Context context, RecyclerView rv,
                        RecycleViewListener.ClickListener listener,ArrayList<Object> list,int spacedbetweenads)
    {
        this.context=context;
        this.all_data =list;
        this.listener=listener;
        this.rv=rv;
        this.spacedbetweenads=spacedbetweenads;
        pref =new sharepref(context);


    }
@Override
public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view;
        // i is the type from getItemViewType, which only returns the two handled values, so this
        // adapter's own types never reach the null default.
        switch (i) {
        case DATA_VIEW_TYPE:
        view = LayoutInflater.from(context).inflate(R.layout.genrelist, viewGroup, false);
        return new GenreHolder(view);
        case NATIVE_EXPRESS_AD_VIEW_TYPE:
        View nativeexpressadview = LayoutInflater.from(viewGroup.getContext()).inflate(
        R.layout.native_ad_view, viewGroup, false);
        return new NativeExpressAdviewHolder(nativeexpressadview);
        default:
        return null;
        }

        }

@Override
public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        try {
        // The holder's type matches how it was created, so each cast below fits the entry at this
        // position.
        int viewType = holder.getItemViewType();
        switch (viewType) {
        case DATA_VIEW_TYPE:
        genre gen = (genre) all_data.get(position);
        GenreAdapter.GenreHolder genreHolder = (GenreAdapter.GenreHolder) holder;
        genreid = gen.getId();
        genreHolder.name.setText(gen.getName());
        // More than one track gets the plural: 5 gives "5 Tracks", while 1 and 0 give "1 Track"
        // and "0 Track".
        genreHolder.no_of_track.setText(
        gen.getNo_of_track() > 1 ? gen.getNo_of_track() + " Tracks" : gen.getNo_of_track() + " Track"
        );
        holder.itemView.setOnClickListener(genreHolder.holderview);
        // round letter image for the genre
        if (gen.getName().length() >= 1) {
        // The length guard keeps substring(0, 1) from throwing on an empty name. The drawable
        // config upper-cases the letter, and the color comes from the name's hash, so a genre gets
        // the same color on every bind; "rock" and "Rock" may differ because hashCode is
        // case-sensitive.
        TextDrawable textDrawable;
        textDrawable = TextDrawable.builder().beginConfig()
        .textColor(Color.WHITE)
        .useFont(Typeface.DEFAULT)
        .toUpperCase()
        .endConfig()
        .buildRound(gen.getName().substring(0, 1), ColorGenerator.MATERIAL.getColor(gen.getName().hashCode()));
        genreHolder.imagetext.setImageDrawable(textDrawable);
        }
        // Both colors are set in each branch because a recycled holder keeps the colors of its
        // previous row.
        if (pref.getDarkmode() == true) {
        genreHolder.name.setTextColor(context.getResources().getColor(R.color.dark_mode_text_color));
        genreHolder.no_of_track.setTextColor(context.getResources().getColor(R.color.dark_mode_text_color));

        } else {

        genreHolder.name.setTextColor(context.getResources().getColor(R.color.theme_text_color));
        genreHolder.no_of_track.setTextColor(context.getResources().getColor(R.color.theme_text_color));
        }
        break;
        case NATIVE_EXPRESS_AD_VIEW_TYPE:
        GenreAdapter.NativeExpressAdviewHolder nativeexpandviewholder = (GenreAdapter.NativeExpressAdviewHolder) holder;
        NativeExpressAdView adview = (NativeExpressAdView) all_data.get(position);
        // The ad holder's root view serves as the container for the ad.
        ViewGroup adcardview = (ViewGroup) nativeexpandviewholder.itemView;
        // Cleared first so a recycled ad row never shows its previous ad beside the new one.
        if (adcardview.getChildCount() > 0) {
        adcardview.removeAllViews();
        }

        // An Android view can have only one parent, so an ad already shown in another holder is
        // detached here; otherwise addView would throw.
        if (adview.getParent() != null) {
        ((ViewGroup) adview.getParent()).removeView(adview);
        }

        adcardview.addView(adview);
        }


        } catch (Exception e) {

        }
        }


    @Override
    public int getItemCount() {
        // all_data is null if the constructor was given null, and the count is then 0.
        if (all_data == null)
            return 0;

        return all_data.size();

    }

    @Override
    public CharSequence getSectionText(int position) {
        // This must follow the same rule as getItemViewType. Ad rows return "" because casting
        // their entry to genre would fail; a genre with an empty name has no letter either.
        return !(all_data.get(position) instanceof View) && !((genre)all_data.get(position)).getName().isEmpty() ? String.valueOf(
                ((genre)all_data.get(position)).getName().toUpperCase().charAt(0)) : "";
    }

    public class GenreHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView no_of_track;
        ImageView imagetext;
        ViewHolder holderview;

        public GenreHolder(View view) {
            super(view);
            imagetext = (ImageView) view.findViewById(R.id.textimage);
            name = (TextView) view.findViewById(R.id.name);
            no_of_track = (TextView) view.findViewById(R.id.numoftrack);

            holderview=new ViewHolder(view);
        }
    }
    /**
     * Click handler for genre rows, made once per GenreHolder on the same view; onBindViewHolder
     * sets it again as that view's listener.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ViewHolder(View v) {
            super(v);
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Looked up at tap time. The position indexes all_data, so ad rows count toward it and
            // a listener must read the entry from that list, not from a genre-only list.
            int postion = rv.getChildPosition(v);
            listener.onClick(v, postion);
        }
    }


    public class NativeExpressAdviewHolder extends RecyclerView.ViewHolder {
        /**
         * Holds no views of its own; onBindViewHolder fills its root with the ad for the row.
         */
        public NativeExpressAdviewHolder(View itemview) {
            super(itemview);
        }

    }


    @Override
    public int getItemViewType(int position) {
        // A row is an ad row when its entry is an ad view, so genres at the ad spacing show
        // before any ad is inserted.
        return all_data.get(position) instanceof View ? NATIVE_EXPRESS_AD_VIEW_TYPE
                : DATA_VIEW_TYPE;
    }
}
