package com.example.root.xyzmusicplayer.ui.Fragments;

/**
 * Delays ad insertion, then calls setads from this plain background thread.
 */
class SetAdsTask implements Runnable {
    final recentplayedfrag outer;

    SetAdsTask(recentplayedfrag outer) {
        this.outer = outer;
    }


    @Override
    public void run() {

        try {

            // Waits 100 seconds, that is 100000 ms. Any interrupt or error is swallowed, and no
            // ads are added in that case.
            Thread.sleep(100000);
            outer.setads();
        } catch (Exception e) {

        }
    }


}
