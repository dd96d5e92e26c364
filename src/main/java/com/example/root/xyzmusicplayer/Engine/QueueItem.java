/*
 * Holds the playback queue and the current position. The current song, list and index are mirrored
 * into shared preferences and read back from them whenever the in-memory value is unset. Advancing
 * takes two steps: prepareNext picks the next index from the repeat mode and a one-shot next list,
 * then loads that song and its blurred album art. onCompletetion then promotes both to current and
 * notifies the completion listener. Album art comes from the media store and is blurred, with a
 * blurred default drawable used when none is found. One shared instance is reached through the
 * nested getQueue class.
 */
package com.example.root.xyzmusicplayer.Engine;

import android.content.ContentUris;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.support.v4.media.session.PlaybackStateCompat;

import com.example.root.xyzmusicplayer.Naming.song;
import com.example.root.xyzmusicplayer.SharePrefence.sharepref;
import com.example.root.xyzmusicplayer.Util.BlurImage;
import com.example.root.xyzmusicplayer.XYZApplication;
import com.xyzmusicplayer.R;

import java.util.ArrayList;

public class QueueItem {

       private song Curr_song;
       private song Next_song;
       private song previous_song;

       /**
        * -1 means unset, and getIndex then reloads the saved position from preferences.
        */
       private int index=-1;

       private ArrayList<song> queue;
       /**
        * Songs to play before the queue continues; they are taken from the front one by one, and
        * setCurrentSong clears the list.
        */
       private ArrayList<song> next_list;
       private Bitmap bitmap;
       private MultiPlayer player;
       private Bitmap next_bitmap;
       private sharepref pref;
       /**
        * -1 means no next song, so playback ends after the current one.
        */
       private int Next_index;
       private int audioseesonid;
       private onCompletedListener song_oncompleted;
       /**
        * Built lazily on first need and then reused for every song without art.
        */
       private Bitmap default_image=null;

       public interface onCompletedListener
        {
            void onCompletedPlayed();
        }

        public QueueItem()
        {
             pref = new sharepref(XYZApplication.getInstance());
        }

         public song getSong()
          {
              // The song is loaded from preferences on first use and can still be null if nothing
              // was saved.
              if (Curr_song!=null)
                 return Curr_song;
              else
              {
                  Curr_song=pref.getcurrentsong();
                  return Curr_song;
              }
         }

         public void setCurrentSong(song new_song)
          {
                  Curr_song = new_song;
                  pref.setcurrentsong(Curr_song);
                  // Persists the song and its id, computes its art, and discards any pending next
                  // list.
                  pref.setIdinlong(new_song.id);
                  setCurrentBitmap();
                  next_list=null;
                 if (bitmap==null){
                     if (default_image ==null)
                         default_image = getdefaultalbumart();
                     bitmap = default_image;
                 }
          }

          public void set_next_play_list(ArrayList<song> next_list)
          {
              this.next_list=next_list;
          }
          public void setCompletedListener(onCompletedListener song_oncompleted)
          {
              this.song_oncompleted=song_oncompleted;
          }

          public void setCurrentBitmap(){
              bitmap = getbitmapblur(Curr_song);
              if (bitmap==null){
                  if (default_image==null)
                    default_image = getdefaultalbumart();
                    bitmap =  default_image;
              }

          }

          public Bitmap getblurbitmap()
          {
                return bitmap;
          }

          public ArrayList<song> getQueue()
          {
              if(queue != null)
                  return queue;
              else
              {
                  queue=pref.getCurrentList();
                  return queue;
              }
          }

          public void  Add_song_to_queue(int position,song song_play){
              // Inserts into the in-memory list only, which must already be loaded; preferences
              // are updated only by setQueue.
              queue.add(position,song_play);
          }

          public void setQueue(ArrayList<song> queue)
          {
              this.queue=queue;
              pref.setCurrentList(queue);
          }

           public song getprevious_song(){
              return previous_song;
           }

           public void setmultiplayer(MultiPlayer player)
           {
             this.player=player;
           }

           public MultiPlayer getPlayer()
           {
               return player;
           }

         public void setIndex(int index)
          {
            this.index=index;
            // The same index is saved under both the position and playing keys.
            pref.setCurrentposition(index);
            pref.setplaying(index);
          }

          public void setAudioseesonid (int audioseesonid)
          {
              this.audioseesonid = audioseesonid;
          }

          public int getaudiosession()
          {
              return  audioseesonid;
          }

          public int getIndex()
          {
             // Any negative index counts as unset.
             if (index>=0)
               return index;
             else
             {
                 this.index=pref.getcurrentposition();
                return index;
             }
          }

          public void setNext_song() {
              // -1 means the queue ended with repeat off, so no next song is picked and playback
              // ends after the current one.
              Next_song = null;
              if (Next_index < 0 )
                  return;
              // A non-empty next list takes precedence, and its first entry is removed so each
              // song is used once. Otherwise the song at Next_index in the queue is used, so the
              // index must be within its bounds.
              if (next_list!=null && !next_list.isEmpty()) {
                  Next_song = next_list.get(0);
                  next_list.remove(0);
              }

              else
                  Next_song = getQueue().get(Next_index);

              if (getSong() == null || Next_song == null )
                  return;

              // Songs from the same album reuse the current blurred art instead of decoding and
              // blurring it again.
              if (getSong().getAlbumid() == Next_song.getAlbumid()) {
                  next_bitmap = bitmap;
                  return;
              }

              next_bitmap = getbitmapblur(Next_song);
              if (next_bitmap == null) {
                  if (default_image == null)
                  default_image = getdefaultalbumart();
                  next_bitmap =  default_image;
              }

          }

          public Bitmap getbitmapblur(song song){

              Bitmap albumart=null;
              try {
                  // Builds the album-art URI from the album id. Any failure to open or decode
                  // gives null, and the caller then falls back to the default art.
                  Uri uri = ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart/"), song.getAlbumid());
                  ParcelFileDescriptor fd = XYZApplication.getInstance().getContentResolver().openFileDescriptor(uri, "r");
                  if (fd != null)
                      albumart = BitmapFactory.decodeFileDescriptor(fd.getFileDescriptor());
                  if (fd != null)
                      fd.close();
              } catch (Exception e) {
                  albumart = null;
              }

              if (albumart != null) {
                  albumart = BlurImage.fastblur(albumart, 0.5f, 90);
                  return albumart;
              }
              return null;

          }

          private Bitmap getdefaultalbumart(){

              Bitmap bitmap = BitmapFactory.decodeResource(XYZApplication.getInstance().getResources(),
                      R.drawable.musicid);
              bitmap = BlurImage.fastblur(bitmap, 1.0f, 80);
              return bitmap;
          }


           public song getNext_song() {
            return Next_song;
           }

           /**
            * Unlike setNext_song(), this takes the song directly and points Next_index at the
            * current index.
            */
           public void setNext_song(song next_song) {
               Next_song = next_song;
               // The queue goes on from the current index after this song.
               Next_index = getIndex();
           }

           public void setNext_index(boolean isuser) {
              int repeat = pref.getrepeatno();
              // While an explicit next list has songs, Next_index stays on the current index, so
              // the queue goes on from there after them.
              if (next_list!=null && !next_list.isEmpty()) {
                  Next_index = getIndex();
                  return;
              }
              // An automatic advance with repeat-one replays the current index, or 0 if unset; a
              // user skip ignores repeat-one and moves on.
              if (!isuser && repeat ==PlaybackStateCompat.REPEAT_MODE_ONE) {
                  if (getIndex() < 0)
                    Next_index = 0;
                  else
                  Next_index = getIndex();
                  return;
              }
              // With a queue of size 5 at index 4, an automatic advance gives -1 under repeat-none
              // and 0 under repeat-all, and a user skip gives 0. Any other mode leaves Next_index
              // unchanged, while index 2 gives 3.
              if (getIndex() >= getQueue().size() - 1) {
                  if (repeat ==PlaybackStateCompat.REPEAT_MODE_NONE && !isuser)
                      Next_index = -1;
                  else if (repeat == PlaybackStateCompat.REPEAT_MODE_ALL || isuser)
                      Next_index = 0;

              } else {
                  Next_index = getIndex() + 1;
              }

           }

            public void onCompletetion(){

                 // prepareNext must have run first and left a non-null Next_song, since its id is
                 // read below.
                 previous_song=Curr_song;
                 setIndex(Next_index);
                 Curr_song=Next_song;
                 bitmap = next_bitmap;
                 pref.setcurrentsong(Curr_song);
                 pref.setIdinlong(Curr_song.id);
                  if (song_oncompleted!=null)
                  song_oncompleted.onCompletedPlayed();
            }

            /**
             * Notifies the listener without changing any queue state.
             */
            public void updatesongfornext(){
               if (song_oncompleted!=null)
               song_oncompleted.onCompletedPlayed();
            }

         public void prepareNext(boolean isuser)
          {
              setNext_index(isuser);
              setNext_song();
          }

          public void previous()

          {
            // The index field is used once getIndex has loaded it, and the current song changes
            // but the next song is not recomputed.
            if(getIndex()>0)

            {
                // Does nothing at index 0.
                setIndex(index-1);
                setCurrentSong(getQueue().get(index));
            }

          }

          public void next(boolean isuser)
          {

                // A user skip computes its own next song, while an automatic advance relies on an
                // earlier prepareNext.
                if (isuser)
                    prepareNext(isuser);
                onCompletetion();

          }

          public static class getQueue
          {
              /**
               * A single instance is created when the holder class is first loaded.
               */
              static QueueItem queueItem= new QueueItem();

              public static QueueItem getQueueItem()
              {
                  return queueItem;
              }
          }


}
