/*
 * Holds the int ids for bindable properties and variables; BR._all (0) is used to mean that every
 * property of an object changed.
 */
package com.example.root.xtymusicproject;

public class BR {
  public static final int _all = 0;

  public static final int duration = 1;

  public static final int current_duration = 2;

  public static final int nowplaying = 3;

  public static final int song_title = 4;

  public static final int albumart = 5;

  public static final int song_artist = 6;

  public static final int nowplayingthree = 7;
}
