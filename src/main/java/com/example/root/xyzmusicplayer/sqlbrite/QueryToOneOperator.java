/*
 * Turns each SqlBrite query notification into at most one value: it runs the query, passes the
 * first cursor row to the mapper, and sends the result or the default value downstream. apply
 * wraps each downstream observer in a MappingObserver. On start, that observer subscribes itself
 * downstream, so disposing downstream disposes it. Emissions, errors and completion are forwarded
 * only while it is not disposed, and the cursor is closed before anything is emitted.
 */
package com.example.root.xyzmusicplayer.sqlbrite;

import android.database.Cursor;

import com.squareup.sqlbrite3.SqlBrite;

import io.reactivex.ObservableOperator;
import io.reactivex.Observer;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.plugins.RxJavaPlugins;

public class QueryToOneOperator<T> implements ObservableOperator<T, SqlBrite.Query>
{


    /**
     * Sent when the query yields no row; a null default means such a notification emits nothing.
     */
    private final T defvalue;
    private final Function<Cursor, T> mapper;

    QueryToOneOperator(Function<Cursor, T>mapper,T defvalue)
    {
        this.mapper=mapper;
        this.defvalue=defvalue;
    }


    @Override
    public Observer<? super SqlBrite.Query> apply(Observer<? super T> observer) throws Exception {
        return new MappingObserver(observer,mapper,defvalue);
    }

    private class MappingObserver extends DisposableObserver<SqlBrite.Query>
    {
          private Function<Cursor,T> mapper;
          private Observer<? super T>downstream;
          private T defvalue;
        MappingObserver(Observer<? super T>downstream,Function<Cursor,T>mapper,T defvalue)
        {
            this.mapper=mapper;
            this.downstream=downstream;
            this.defvalue=defvalue;
        }

        @Override
        protected void onStart() {
            super.onStart();
            // Hands this observer to downstream as its Disposable, which is what the isDisposed
            // checks below read.
            downstream.onSubscribe(this);
        }

        @Override
        public void onNext(SqlBrite.Query query) {
            try
            {
                T item=null;
                Cursor cursor=query.run();
                if(cursor!=null)
                {
                    try {
                        // Only the first row is read; later rows are ignored, and an empty cursor
                        // leaves item null.
                        if (cursor.moveToNext())
                        {
                            item = mapper.apply(cursor);
                            if (item == null)
                            {
                                downstream.onError(new NullPointerException("QueryToOne mapper returned null"));
                            }
                        }
                    }
                    finally {
                        // Closing here also runs when the mapper throws, before the exception
                        // reaches the catch below.
                        cursor.close();

                    }
                }

                // Disposal can happen while the query runs, so emission is checked again after the
                // cursor is closed.
                if (!isDisposed()) {
                    if (item != null)
                    {
                        downstream.onNext(item);
                    }
                    else if (defvalue != null) {
                        downstream.onNext(defvalue);
                    }
                }

            }
            catch (Throwable e)
            {
                // A failing query or mapper ends the stream through onError.
                onError(e);
            }

        }

        @Override
        public void onError(Throwable e) {
            if (isDisposed())
            {
                // Downstream no longer listens, so the error goes to the global RxJava handler
                // rather than being lost.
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
