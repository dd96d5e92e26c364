/*
 * Declares an empty public interface in the database package; it has no members.
 */
package com.example.root.xyzmusicplayer.Database;

public interface SongDao
{
}
