/*
 * Binds a list of song objects to rows of the allsonglist layout in a RecyclerView, one row per
 * list entry. Rows are inflated into MyHolder. On bind, each row gets its title and artist, album
 * art loaded through Glide from the media album-art URI plus the song's album id, and the
 * millisecond duration formatted as a short clock string. The click listener passed to the
 * constructor goes into a static field, so the most recently constructed adapter decides which
 * listener every ItemViewHolder reports to.
 */
package com.example.root.xyzmusicplayer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.root.xyzmusicplayer.Naming.song;
import com.example.root.xyzmusicplayer.Util.Contants;
import com.xyzmusicplayer.R;

import java.util.ArrayList;

public class allsongrecycler extends RecyclerView.Adapter<allsongrecycler.MyHolder> {
    private Contants.callback callback;
    private Context context;
    private ArrayList<song> msonglist;
    private int numlayout;
    /**
     * Static and shared by all adapter instances; each constructor call overwrites it.
     */
    public static recyclerviewClicklistener itemlistener;

    public class MyHolder extends  RecyclerView.ViewHolder{

        TextView title;
        TextView duration,artist;
        ImageView songimg,overflow;

        public MyHolder(View itemview){
            super(itemview);

            title  = (TextView)itemview.findViewById(R.id.songtiltle);
            duration  = (TextView)itemview.findViewById(R.id.allsongtime);
            songimg  = (ImageView)itemview.findViewById(R.id.circleimage);
            artist  = (TextView)itemview.findViewById(R.id.aritstname);
            overflow = (ImageView)itemview.findViewById(R.id.overflow);
        }
    }
    public allsongrecycler(Context context, ArrayList<song> msonglist, int numlayout, Contants.callback callback,recyclerviewClicklistener itemlistener) {
        this.callback = callback;
        this.context = context;
        this.msonglist = msonglist;
        this.numlayout = numlayout;
        allsongrecycler.itemlistener = itemlistener;
    }
    /**
     * Reads the row position from the clicked view's tag, so an Integer tag must be set before a
     * click arrives; a missing tag fails when it is unboxed to int.
     */
    public   static  class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ItemViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = (int) v.getTag();
            itemlistener.recyclerviewListClick(v, position);
        }

    }
    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is still
        // passed so the row's layout params are resolved.
        View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.allsonglist,parent,false);
        return new MyHolder(item);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
         song mysong = msonglist.get(position);
        holder.title.setText(mysong.getTitle());
        holder.artist.setText(mysong.getAritist());
        holder.overflow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        String albumiid = "content://media/external/audio/albumart/";

        // Placeholder and error share the musicid drawable, so a song without a cover still shows
        // an icon.
        Glide.with(context).load(albumiid + mysong.getAlbumid())
                .placeholder(R.drawable.musicid).error(R.drawable.musicid).into(holder.songimg);

        // The duration string holds milliseconds; a non-numeric or empty value throws
        // NumberFormatException here. Example: 3725000 gives seconds 3725 % 60 = 5, minutes 62 %
        // 60 = 2, hours 1. Hours wrap at 24.
        int duration = Integer.parseInt(mysong.getDuration());
        int seconds = duration / 1000 % 60;
        int minutes = duration / (1000 * 60) % 60;
        int hours = duration / (1000 * 60 * 60) % 24;
        String time = "";
        // Picks the shortest form: 3725000 ms shows "1:02:05", 185000 ms shows "03:05", and 42000
        // ms shows only "42".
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
        return msonglist.size();
    }
}
