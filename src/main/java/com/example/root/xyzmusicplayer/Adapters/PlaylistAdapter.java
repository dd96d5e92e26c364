/*
 * Binds a list of playlist objects to album_card rows in a RecyclerView. Each row shows the
 * playlist's name, a song count and artwork that Glide loads from the media-store album-art URI
 * keyed by the playlist id. Colours come from the dark-mode flag in sharepref, read on every bind.
 * The overflow button opens a popup menu, and a row tap goes through an inner ViewHolder that
 * wraps the same item view. That holder asks the RecyclerView passed to the constructor for the
 * tapped child's position and hands view and position to the recyclerviewClicklistener;
 * fast-scroll section labels come from the first letter of each name.
 */
package com.example.root.xyzmusicplayer.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.root.xyzmusicplayer.Naming.playlist;
import com.example.root.xyzmusicplayer.SharePrefence.sharepref;
import com.example.root.xyzmusicplayer.recyclerviewClicklistener;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;
import com.xyzmusicplayer.R;

import java.util.List;

public class PlaylistAdapter extends RecyclerView.Adapter<PlaylistAdapter.AdapterView> implements FastScrollRecyclerView.SectionedAdapter {

    /**
     * Kept as given, not copied, and read by position on every bind and count.
     */
    List<playlist> mplaylist;
    /**
     * Used only to turn a tapped row view back into its position in ViewHolder.onClick.
     */
    RecyclerView rv;
    Context context;
    recyclerviewClicklistener listener;

    sharepref pref;


    public PlaylistAdapter(List<playlist> mplaylist, RecyclerView rv, Context context, recyclerviewClicklistener listener) {
        this.mplaylist = mplaylist;
        this.rv = rv;
        this.context = context;
        this.listener = listener;
        // Created once here; onBindViewHolder reads its dark-mode flag for every row it binds.
        pref = new sharepref(context);
    }

    @NonNull
    @Override
    public AdapterView onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View  view = LayoutInflater.from(parent.getContext()).inflate(R.layout.album_card,parent,false);
        return new AdapterView(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AdapterView holder, int position) {

        final playlist playlist = mplaylist.get(position);

        holder.ctitle.setText(playlist.getName());
        // Plural only above one: 3 gives "3 Songs", while both 1 and 0 give the singular, for
        // example "0 Song".
        holder.count.setText(playlist.getSong_num()>1?playlist.getSong_num()+" Songs":playlist.getSong_num()+" Song");

        // The playlist id is used as the album-art id; if nothing loads, the musicid drawable
        // serves as both placeholder and error image.
        Glide.with(context).load("content://media/external/audio/albumart/"
                + playlist.getId()).placeholder(R.drawable.musicid).error(R.drawable.musicid).into(holder.mthumnail);

        holder.overflow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showpopmenu(v);
            }
        });

        // Points row taps at the wrapping ViewHolder, which already set itself as listener in its
        // constructor, so this rebinds the same listener.
        holder.itemView.setOnClickListener(holder.viewHolder);

        // Both branches set all four colours, so a recycled row never keeps colours from the other
        // theme.
        if (pref.getDarkmode()){
            holder.ctitle.setTextColor(context.getResources().getColor(R.color.dark_mode_text_color));
            holder.count.setTextColor(context.getResources().getColor(R.color.dark_mode_text_color));
            holder.overflow.setColorFilter(context.getResources().getColor(R.color.dark_mode_text_color));
            holder.background_card.setCardBackgroundColor(context.getResources().getColor(R.color.dark_mode_card_bg_color));
        }
        else {
            holder.ctitle.setTextColor(context.getResources().getColor(R.color.theme_text_color));
            holder.count.setTextColor(context.getResources().getColor(R.color.theme_text_color));
            holder.overflow.setColorFilter(context.getResources().getColor(R.color.theme_text_color));
            holder.background_card.setCardBackgroundColor(context.getResources().getColor(R.color.theme_bg_color));
        }

    }

    @Override
    public int getItemCount() {
        return mplaylist.size();
    }

    @Override
    public String getSectionName(int position) {
        // Label shown in the fast-scroll bubble: a playlist named "rock" gives "R".
        return String.valueOf(mplaylist.get(position).getName().toUpperCase().charAt(0));
    }

    public void showpopmenu(View view){
        try {
            PopupMenu popupmenu = new PopupMenu(context,view);
            // Each tap builds a fresh menu from R.menu.album; any exception while building or
            // showing it is printed and no menu appears.
            popupmenu.getMenuInflater().inflate(R.menu.album,popupmenu.getMenu());
            popupmenu.setOnMenuItemClickListener(new popupmenulistner());
            popupmenu.show();
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    class popupmenulistner implements PopupMenu.OnMenuItemClickListener{

        @Override
        public boolean onMenuItemClick(MenuItem item) {

            // Returning true marks the item as handled; only playnext does so, and favorite and
            // any other id return false.
            switch(item.getItemId()){

                case R.id.playnext:
                    Toast.makeText(context,"Play Next Selected",Toast.LENGTH_SHORT).show();
                    return true;
                case R.id.favorite:
                    Toast.makeText(context," Add To Favorite Selected",Toast.LENGTH_SHORT).show();
                    return false;
            }
            return false;
        }
    }

    public class AdapterView extends RecyclerView.ViewHolder{

        TextView count,ctitle;
        ImageView mthumnail,overflow;
        CardView background_card;

        /**
         * Second holder over the same item view, kept only to act as its click listener.
         */
        ViewHolder viewHolder;

        public AdapterView(View view) {
            super(view);

            ctitle = (TextView) view.findViewById(R.id.albumcard_title);
            count = (TextView) view.findViewById(R.id.albumcard_numsong);
            mthumnail = (ImageView) view.findViewById(R.id.thumbnail);
            overflow = (ImageView) view.findViewById(R.id.overflow);
            background_card = (CardView)view.findViewById(R.id.card);

            viewHolder = new ViewHolder(view);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


        public ViewHolder(View itemView) {
            super(itemView);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

            // Position is looked up from the tapped view at click time, not taken from the
            // position at bind time.
            int listpos = rv.getChildPosition(view);
            listener.recyclerviewListClick(view,listpos);
        }
    }

}
