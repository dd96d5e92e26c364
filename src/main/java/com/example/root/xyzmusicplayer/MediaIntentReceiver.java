package com.example.root.xyzmusicplayer;

import androidx.media.session.MediaButtonReceiver;

/**
 * The MEDIA_BUTTON receiver the playback service names: androidx's receiver hands each media
 * button on to the service's media session.
 */
public class MediaIntentReceiver extends MediaButtonReceiver {
}
