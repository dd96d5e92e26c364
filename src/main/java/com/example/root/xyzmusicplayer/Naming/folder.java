package com.example.root.xyzmusicplayer.Naming;

/**
 * A folder of the folder browser, with the number of songs under it.
 */
public class folder {
    private String foldername;
    private int numberofsongs;
    private String directory;

    public folder(String foldername, int numberofsongs, String directory) {
        this.foldername = foldername;
        this.numberofsongs = numberofsongs;
        this.directory = directory;
    }

    public String getFoldername() {
        return foldername;
    }

    public int getNumberofsongs() {
        return numberofsongs;
    }

    public String getDirectory() {
        return directory;
    }
}
