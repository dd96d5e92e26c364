/*
 * Shows folders as rows with a name and a song count, and reports taps to a ClickListener with the
 * tapped row's position. The position is not stored at bind time; instead ItemViewHolder asks the
 * RecyclerView passed to the constructor for the tapped view's position when the tap happens.
 */
package com.example.root.xyzmusicplayer.Adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.root.xyzmusicplayer.Naming.folder;
import com.example.root.xyzmusicplayer.RecycleViewListener;
import com.xyzmusicplayer.R;

import java.util.List;

public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.FolderViewHolder> {
    private List<folder> folderList;
    /**
     * Each adapter keeps its own RecyclerView and listener, so taps reach the list they were made
     * in.
     */
    RecyclerView rv;
    RecycleViewListener.ClickListener listener;
    @NonNull
    @Override
    public FolderAdapter.FolderViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View root = LayoutInflater.from(viewGroup.getContext()).inflate(
                R.layout.folderlist,viewGroup,false);

        return new FolderAdapter.FolderViewHolder(root);
    }
    public FolderAdapter(List<folder> folderList, RecyclerView rv,
                         RecycleViewListener.ClickListener listener) {
        this.folderList = folderList;
        this.rv = rv;
        this.listener = listener;

    }
    @Override
    public void onBindViewHolder(@NonNull FolderViewHolder folderViewHolder, int i) {
        folder folders = folderList.get(i);
        String foldername = folders.getFoldername();
        int nums = folders.getNumberofsongs();
        folderViewHolder.folder_name.setText(foldername);
        // The count is shown as bare digits; for example, 12 shows "12".
        folderViewHolder.folder_song.setText(Integer.toString(nums));
          // Set again on each bind to the holder's own ItemViewHolder, which its constructor has
          // already registered.
          folderViewHolder.itemView.setOnClickListener(folderViewHolder.itemViewHolder);
    }

    @Override
    public int getItemCount() {
        return folderList.size();
    }
    public class FolderViewHolder extends RecyclerView.ViewHolder {
        private TextView folder_name;
         TextView folder_song;
        ItemViewHolder itemViewHolder;
        public FolderViewHolder(@NonNull View v) {
            super(v);
            folder_name = (TextView)v.findViewById(R.id.directory);
            folder_song = (TextView)v.findViewById(R.id.foldersong);
           // A second holder object on the same view, there only to receive clicks.
           itemViewHolder=new ItemViewHolder(v);


        }
    }
    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ItemViewHolder(@NonNull View v) {
            super(v);
            v.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
                // Looked up at tap time, so the position stays right after rows move; rv must be
                // the RecyclerView this adapter is attached to, since the view is searched for
                // among its children.
                int postion = rv.getChildPosition(v);
                listener.onClick(v, postion);

        }
    }


}
