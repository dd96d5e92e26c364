/*
 * Turns a list of songs into RecyclerView rows built from the allsonglist layout, showing title,
 * artist, album art from the media store and a formatted duration. A row click goes through a
 * nested holder. That holder reads the row position from the view's tag, which onBindViewHolder
 * sets, and passes it to a listener held in a static field, so the last adapter constructed
 * supplies the listener for every instance.
 */
package com.example.root.xyzmusicplayer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.root.xyzmusicplayer.Naming.song;
import com.xyzmusicplayer.R;

import java.util.List;

public class albumlistcard extends RecyclerView.Adapter<albumlistcard.MyViewHolder> {

    private List<song> mlist;
    /**
     * Static, so each new adapter replaces the context that all instances use for Glide loads.
     */
    private static Context con;
    View rootView;
    ItemViewHolder itemViewHolder;
    public static recyclerviewClicklistener itemlistener;

    public  albumlistcard(Context con,List<song>mlist,recyclerviewClicklistener itemlistener)
    {
        this.con=con;
        this.mlist=mlist;
        this.itemlistener=itemlistener;

    }
    /**
     * It only registers itself on the row view and relies on onBindViewHolder having stored an
     * Integer position tag before any click arrives.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            int position=(Integer) view.getTag();
            itemlistener.recyclerviewListClick(view,position);

        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView title; TextView artist; TextView duration;
        ImageView songimg;ImageView overflow;

        public MyViewHolder(View  view) {
            super(view);
            title=(TextView)view.findViewById(R.id.songtiltle);
            duration=(TextView)view.findViewById(R.id.allsongtime);
            songimg=(ImageView)view.findViewById(R.id.circleimage);
            artist=(TextView)view.findViewById(R.id.aritstname);
            overflow=(ImageView)view.findViewById(R.id.overflow);

            // Wraps the same row view so that its click listener is attached; the field keeps only
            // the most recent wrapper.
            itemViewHolder=new ItemViewHolder(view);

        }
    }



    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        rootView= LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.allsonglist,viewGroup,false);
        return new MyViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int i) {

        song item=mlist.get(i);
        // ItemViewHolder.onClick reads the row position from this tag.
        holder.itemView.setTag(i);


        if(item.getTitle().length()>35)
        {
            item.getTitle();
            holder.title.setText(item.getTitle());
        }
        else {
            holder.title.setText(item.getTitle());
        }

            holder.artist.setText(item.getAritist());

            holder.overflow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                }
            });

            // Album art is requested by appending the album id to the media store's album-art
            // content URI; the placeholder shows while loading and again if the load fails.
            Glide.with(con).load("content://media/external/audio/albumart/" + item.getAlbumid())
                    .placeholder(R.drawable.musicid).error(R.drawable.musicid).into(holder.songimg);

        String TIME = item.getDuration();
        // The duration is milliseconds held as a decimal string; a non-numeric value makes
        // parseInt throw.
        int duration = Integer.parseInt(TIME);
        // Example: 3725000 ms gives 1 hour, 2 minutes and 5 seconds; hours are taken modulo 24.
        int hours = duration / (1000 * 60 * 60) % 24;
        int minutes = duration / (1000 * 60) % 60;
        int seconds = duration / 1000 % 60;

        // Leading fields are dropped when they are zero: 3725000 becomes "1:02:05", 185000 becomes
        // "03:05" and 42000 becomes just "42".
        String time = null;
        if (hours != 0) {

            time = String.format("%01d:%02d:%02d", hours, minutes, seconds);

        } else if (minutes != 0) {
            time = String.format("%02d:%02d", minutes, seconds);

        } else {
            time = String.format("%02d", seconds);


        }
        holder.duration.setText(time);
    }

    @Override
    public int getItemCount() {
        return mlist.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int i, @NonNull List<Object> payloads) {
        // Ignores payloads; the super call performs a full bind through the two-argument overload.
        super.onBindViewHolder(holder, i, payloads);
    }
}
