/*
 * For each SqlBrite query notification, emits the row count of the query's cursor as a decimal
 * string, such as "3" for a three-row result. apply wraps the downstream observer in a
 * MapperObserver. On start, that observer subscribes itself downstream, and it forwards errors and
 * completion only while not disposed. A null cursor, or disposal before counting, skips the
 * emission for that notification.
 */
package com.example.root.xyzmusicplayer.sqlbrite;

import android.database.Cursor;
import android.util.Log;

import com.squareup.sqlbrite3.SqlBrite;

import io.reactivex.ObservableOperator;
import io.reactivex.Observer;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.plugins.RxJavaPlugins;

public class QueryTogetNum implements ObservableOperator<String
        , SqlBrite.Query>
{
    private final String defvalue;

    QueryTogetNum(String defvalue) {
        this.defvalue = defvalue;

    }


    @Override
    public io.reactivex.Observer<? super SqlBrite.Query> apply(Observer<? super String> observer) throws Exception {
        return new  MapperObserver(observer, defvalue);
    }

    private final class MapperObserver extends DisposableObserver<SqlBrite.Query>
    {
           /**
            * Holds the most recent count string sent downstream.
            */
           private String count;
           private String defvalue;
           private Observer<? super String> downstream;

          MapperObserver(Observer<? super String> downstream, String defvalue)
         {
            this.downstream = downstream;
            this.defvalue = defvalue;
         }

        @Override
        protected void onStart() {
           super.onStart();
           downstream.onSubscribe(this);
        }

        @Override
        public void onNext(SqlBrite.Query query) {
            try
            {
                Cursor cursor = query.run();
                if (cursor == null)
                {
                   return;
                }
                // A disposed observer returns here before counting; the cursor obtained above is
                // not read.
                if (isDisposed()) {
                    return;
                }
                if (cursor != null)
                {
                    String s;
                    try
                    {
                        // getCount gives the number of rows, so an empty result emits "0" rather
                        // than nothing.
                        s = String.valueOf(cursor.getCount());
                    }
                    finally
                    {
                        // The cursor is closed before emission, including when getCount throws.
                        cursor.close();
                    }

                    // Checked again because disposal may happen while the cursor is being counted.
                    if (!isDisposed())
                    {
                        count = s;
                        downstream.onNext(count);
                    }
                }

            }
            catch (Throwable e){
               // The failure is printed and logged here, in addition to being routed through
               // onError.
               e.printStackTrace();
                onError(e);
                Log.i("error","an error has occured"+e.toString());
            }


        }

        @Override
        public void onError(Throwable e) {
            if (isDisposed())
            {
                // Errors that arrive after disposal go to the global RxJava handler.
                RxJavaPlugins.onError(e);
            }
            else
            {
                downstream.onError(e);
            }
        }

        @Override
        public void onComplete() {
            if (!isDisposed())
            {
               downstream.onComplete();
            }

        }
    }
}
