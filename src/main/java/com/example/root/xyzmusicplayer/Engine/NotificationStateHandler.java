/*
 * Switches a weakly held music service's foreground state. STOP_FOREGROUND calls
 * stopForeground(false), which keeps the notification shown, while START_FOREGROUND only removes
 * pending stop messages. Because no Looper is passed in, the handler binds to the constructing
 * thread's looper.
 */
package com.example.root.xyzmusicplayer.Engine;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class NotificationStateHandler extends Handler{
    private final WeakReference<MusicService> mService;
    static final int STOP_FOREGROUND=0;
    static final int START_FOREGROUND=1;

     NotificationStateHandler(MusicService service){
 		mService=new WeakReference<>(service);

     }

     public void handleMessage(Message msg)
     {
        super.handleMessage(msg);
            MusicService service=  mService.get();
        if(service==null)
            return ;

        switch(msg.what) {
            case STOP_FOREGROUND:
                service.stopForeground(false);
                break;
            case START_FOREGROUND:
                // Starting foreground cancels any pending stop request.
                this.removeMessages(STOP_FOREGROUND);
                break;
        }
     }

}
