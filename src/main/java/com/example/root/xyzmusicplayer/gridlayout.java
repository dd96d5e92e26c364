/*
 * Shows album titles, one album layout per entry, and reuses row views through a viewholder kept
 * in the view's tag. The constructor stores the caller's list reference, and nothing here tells
 * the attached view when that list changes.
 */
package com.example.root.xyzmusicplayer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.root.xyzmusicplayer.Naming.Album;
import com.xyzmusicplayer.R;

import java.util.ArrayList;

public class gridlayout extends BaseAdapter {
    Context con;
    LayoutInflater inflater;
    ArrayList<Album> arrayList;



    public gridlayout(Context con, ArrayList<Album> arrayList) {
        this.con = con;
        this.arrayList = arrayList;
        // Inflater created once from the context and reused for every new row.
        inflater=LayoutInflater.from(this.con);
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, and getItemId gives 0 for every row.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        // A holder is allocated on every call, but for a reused view it is replaced by the one
        // stored in the tag.
        viewholder holder=new viewholder();
        if(view==null)
        {

            view =inflater.inflate(R.layout.album,viewGroup,false);
            holder.textView=(TextView)view.findViewById(R.id.albumtitle);
            view.setTag(holder);
        }
        else {
            holder=(viewholder) view.getTag();
        }
        // There is no bounds check; a position past the end of the list throws
        // IndexOutOfBoundsException.
        Album album=arrayList.get(i);
        holder.textView.setText(album.getAlbum());


        return view;
    }
    public class viewholder
    {
        TextView textView;
    }
}
