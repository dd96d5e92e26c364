package com.example.root.xyzmusicplayer;

import android.app.Application;

/**
 * The application named in the manifest; it holds itself so that code without a Context of its
 * own (the queue, the data manager, the engine) can reach one through getInstance().
 */
public class XYZApplication extends Application {
    private static XYZApplication instance;

    public static XYZApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
