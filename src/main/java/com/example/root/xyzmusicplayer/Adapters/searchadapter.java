/*
 * Filters a song list by title or artist, case-insensitively in the default locale, for a search
 * list. getFilter lazily makes one searchfilter. performFiltering builds a new match list, or
 * passes the full list for an empty query, and publishResults swaps it into filterlist, which
 * getCount, getItem and getView read. When rows have data, getView hides the error view.
 */
package com.example.root.xyzmusicplayer.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.example.root.xyzmusicplayer.Naming.song;
import com.example.root.xyzmusicplayer.SharePrefence.sharepref;
import com.xyzmusicplayer.R;

import java.util.ArrayList;
import java.util.Locale;

public class searchadapter extends BaseAdapter implements Filterable {

    /**
     * Full list searched by every filter pass; never replaced by filtering.
     */
    ArrayList<song> mysong;
    /**
     * Rows currently shown.
     */
    public ArrayList<song> filterlist;
    Context con;

    searchfilter searchfilter;
    /**
     * Latest result, given by getFilterlist and getingfilter.
     */
    public ArrayList<song> arrayList;
    /**
     * Hidden once a row is bound with data.
     */
    TextView merror;
    LayoutInflater inflater;
sharepref pref;
    public searchadapter(Context con, ArrayList<song> mysong,TextView merror) {
        this.con = con;
        this.mysong = new ArrayList<>();
        this.mysong = mysong;
        // Starts as the same list object as mysong, so with no query every song is shown, and
        // getFilterlist gives that list.
        this.filterlist = mysong ;
        this.arrayList = mysong;
        this.merror=merror;
 pref = new sharepref(con);

    }

    @Override
    public int getCount() {
        // No list means no rows.
        if (filterlist == null)
            return 0;
        else
            return filterlist.size();
    }

    @Override
    public Object getItem(int i) {
        return filterlist.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;

        inflater=LayoutInflater.from(con);

        // Colours are set only when a row is first inflated, so recycled rows keep the colours
        // they were created with.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.searchitem, viewGroup, false);
            viewHolder.title = (TextView) convertView.findViewById(R.id.ssongtitle);
            viewHolder.artitle = (TextView) convertView.findViewById(R.id.ssongartitle);
            convertView.setTag(viewHolder);


            if (pref.getDarkmode()) {
                viewHolder.title.setTextColor(convertView.getResources().getColor(R.color.dark_mode_text_color));
                viewHolder.artitle.setTextColor(convertView.getResources().getColor(R.color.dark_mode_text_color));

            } else {
                viewHolder.title.setTextColor(convertView.getResources().getColor(R.color.theme_text_color));
                viewHolder.artitle.setTextColor(convertView.getResources().getColor(R.color.theme_text_color));

            }

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // With no results nothing is bound and the error view keeps its state.
        if (filterlist.size() > 0) {

            song song = (song) getItem(i);

            viewHolder.title.setText(song.getTitle());
            viewHolder.artitle.setText(song.getAritist());




            merror.setVisibility(View.GONE);
        }

        return convertView;
    }


    private class ViewHolder {

        TextView title;
        TextView artitle;

    }



    @Override
    public Filter getFilter() {
        // One filter instance is reused for every query.
        if (searchfilter == null) {
            searchfilter = new searchfilter();
        }

        return searchfilter;
    }

    public class searchfilter extends Filter {

        private searchfilter() {
        }

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            FilterResults filterResults = new FilterResults();
            // A null or empty query passes mysong itself, restoring the full list.
            if (charSequence != null && charSequence.length() > 0) {


                // Filter runs this on a worker thread, so arrayList is replaced off the UI thread.
                arrayList = new ArrayList<>();

                for (song song : mysong) {
                    // A song is added once, on a title match or else on an artist match; for
                    // example, "ab" matches title "Abbey" or artist "Cabal".
                    if (song.getTitle().toLowerCase(Locale.getDefault())
                            .contains(charSequence.toString().toLowerCase(Locale.getDefault()))) {
                        arrayList.add(song);

                    } else if (song.getAritist().toLowerCase(Locale.getDefault())
                            .contains(charSequence.toString().toLowerCase(Locale.getDefault()))) {
                        arrayList.add(song);
                    }
                }

                filterResults.count = arrayList.size();
                filterResults.values = arrayList;
            } else {

                filterResults.count = mysong.size();
                filterResults.values = mysong;
            }
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // Runs on the UI thread and sets both shown lists to the result before refreshing
            // rows.
            filterlist = (ArrayList<song>) filterResults.values;
            arrayList=filterlist;
            notifyDataSetChanged();

        }

        public ArrayList<song> getingfilter() {
            return arrayList;
        }
    }
    public ArrayList<song> getFilterlist() {
        return arrayList;
    }




}
