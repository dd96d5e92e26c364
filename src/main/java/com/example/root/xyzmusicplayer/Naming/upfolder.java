package com.example.root.xyzmusicplayer.Naming;

/**
 * One step of the folder browser's breadcrumb: a parent folder's name and path.
 */
public class upfolder {
    private String foldername;
    private String path;

    public upfolder(String foldername, String path) {
        this.foldername = foldername;
        this.path = path;
    }

    public String getFoldername() {
        return foldername;
    }

    public String getPath() {
        return path;
    }
}
