/*
 * Feeds a ViewPager from a FragmentManager. Each tab's fragment is built by its class's factory
 * method with a fixed tag string, only when the pager first needs that position. The superclass
 * keeps created fragments in the manager and finds them again by an id derived from getItemId.
 */
package com.example.root.xyzmusicplayer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.example.root.xyzmusicplayer.ui.Fragments.albumfragment;
import com.example.root.xyzmusicplayer.ui.Fragments.allsongfragment;
import com.example.root.xyzmusicplayer.ui.Fragments.artistfra;
import com.example.root.xyzmusicplayer.ui.Fragments.favourite;
import com.example.root.xyzmusicplayer.ui.Fragments.folders;
import com.example.root.xyzmusicplayer.ui.Fragments.genrefragment;
import com.example.root.xyzmusicplayer.ui.Fragments.playlistfrag;
import com.example.root.xyzmusicplayer.ui.Fragments.recentplayedfrag;

/**
 * Supplies the eight pager tabs in a fixed order: songs, albums, artists, genres, playlists,
 * favourites, recents, folders.
 */
public class fragmentadapter extends FragmentPagerAdapter {
    Context con;

    public fragmentadapter(FragmentManager fm) {

        super(fm);
    }

    /**
     * Delegates to the default, which returns the position; FragmentPagerAdapter puts this id in
     * the fragment's tag, so changing it changes which saved fragment is found.
     */
    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    /**
     * Called only when no fragment exists yet for the position. Because getCount returns 8, the
     * pager asks only for positions 0 to 7, and the null default is not reached.
     */
    @Override
    public Fragment getItem(int position) {

        switch (position) {
            case 0:
                return allsongfragment.newInstance("allsong");
            case 1:
                return albumfragment.newInsrance("album");
            case 2:
                return artistfra.newInstance("artist");
            case 3:
                return genrefragment.newIntance("genre");
            case 4:
                return playlistfrag.newInstance("playlist");
            case 5:
                return favourite.newInstance("favourite");
            case 6:
                return recentplayedfrag.newInstance("recents");
            case 7:
                return folders.newInstance("folders");
            default:
                return null;
        }
    }

    /**
     * Titles run from "page 0" to "page 7", independent of the tab's content.
     */
    @Override
    public CharSequence getPageTitle(int position) {

        return "page " + position;
    }


    /**
     * The superclass either reattaches the fragment already held for this position or calls
     * getItem to create one.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        LayoutInflater inflater = LayoutInflater.from(container.getContext());

        return super.instantiateItem(container, position);
    }

    /**
     * Must stay equal to the number of cases handled in getItem.
     */
    @Override
    public int getCount() {
        return 8;
    }
}
