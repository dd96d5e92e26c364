/*
 * Declares a content provider under the authority held in auto and builds a UriMatcher that
 * registers match codes 1 and 2. Every operation returns a fixed value: query, insert and getType
 * give null, delete and update report 0 rows, and onCreate returns false.
 */
package com.example.root.xyzmusicplayer;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

public class contentpro extends ContentProvider {

    static String auto="www.xyzmusic.com";
    static String url="content://" +auto  + "/xyz";
    static int urlCode=1;
    static int urlIdCode=2;
    /**
     * Parsed once from url, whose path is "/xyz" under the auto authority.
     */
    static final Uri uri=Uri.parse(url);

    public static UriMatcher uriMatcher;


    // static initializer sets up the uri matcher
    static{
        // Any URI not registered below matches as NO_MATCH.
        uriMatcher=new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(auto,url,urlCode);
        uriMatcher.addURI(auto,url+"#",urlIdCode);

    }

    public contentpro() {

    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues value) {
        return null;
    }

    @Override
    public boolean onCreate() {
        // Under the ContentProvider contract, false reports that the provider did not load
        // successfully.
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
