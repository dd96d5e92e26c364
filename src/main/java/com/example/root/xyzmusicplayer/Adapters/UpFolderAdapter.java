/*
 * Shows a list of upfolder entries as text rows in a RecyclerView, one folder name per row. Taps
 * go through an inner ViewHolder wrapping the same row view. It looks up the row's current
 * position in the RecyclerView given to the constructor and passes view and position to the
 * RecycleViewListener.ClickListener.
 */
package com.example.root.xyzmusicplayer.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.root.xyzmusicplayer.Naming.upfolder;
import com.example.root.xyzmusicplayer.RecycleViewListener;
import com.xyzmusicplayer.R;

import java.util.ArrayList;

public class UpFolderAdapter extends RecyclerView.Adapter<UpFolderAdapter.UpFolderHolder> {

    ArrayList<upfolder> mlist;
    Context context;
    RecycleViewListener.ClickListener clickListener;
    RecyclerView rv;

    public UpFolderAdapter(ArrayList<upfolder> mlist, Context context, RecycleViewListener.ClickListener clickListener,RecyclerView rv) {
        this.mlist = mlist;
        this.context = context;
        this.clickListener = clickListener;
        this.rv=rv;
    }

    @NonNull
    @Override
    public UpFolderHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.upfolder,null);

        return new UpFolderHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull UpFolderHolder upFolderHolder, int i) {

        upfolder up = mlist.get(i);

        upFolderHolder.folders.setText(up.getFoldername());

        // Reattaches the wrapping holder as listener on every bind; it is the same listener its
        // constructor already set.
        upFolderHolder.itemView.setOnClickListener(upFolderHolder.mholder);
    }

    @Override
    public int getItemCount() {
        return mlist.size();
    }

    public class UpFolderHolder extends RecyclerView.ViewHolder{

        TextView folders;
        ViewHolder mholder;

        public UpFolderHolder(@NonNull View itemView) {
            super(itemView);

            folders = (TextView)itemView.findViewById(R.id.foldername);

            // Built over the same itemView only to serve as its click listener.
            mholder = new ViewHolder(itemView);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


        public ViewHolder(View itemView) {
            super(itemView);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

            // Resolved from the tapped view when the click happens, so it follows the row's
            // current place in the list.
            int listpos = rv.getChildPosition(view);
            clickListener.onClick(view,listpos);
        }
    }


}
