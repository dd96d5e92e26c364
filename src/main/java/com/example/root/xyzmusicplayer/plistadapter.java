/*
 * Adapts a list of playlist objects for a list view, with one playlistitem row per entry showing
 * its name. The row count comes from the given list and not from ArrayAdapter's own storage.
 * Changes to that list therefore show once the view refreshes.
 */
package com.example.root.xyzmusicplayer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.example.root.xyzmusicplayer.Naming.playlist;
import com.xyzmusicplayer.R;

import java.util.List;

public class plistadapter extends ArrayAdapter {
    Context context;
    List<playlist> mplaylist;

    public plistadapter(Context context, List<playlist> list) {
        super(context, 0);
        this.context = context;
        this.mplaylist = list;
    }

    @Override
    public int getCount() {
        return mplaylist.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        myholder m = null;
        // A new row is inflated and tagged with a holder that caches its TextView; recycled rows
        // reuse that holder through getTag.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.playlistitem, parent, false);
            m = new myholder();

            m.mtextview = (TextView) convertView.findViewById(R.id.playlisttext);

            convertView.setTag(m);
        }

        if (mplaylist.size() > 0) {
            playlist p = mplaylist.get(position);

            m = (plistadapter.myholder) convertView.getTag();
            m.mtextview.setText(p.getName());
        }
        return convertView;
    }

    public class myholder {
        TextView mtextview;
    }
}
