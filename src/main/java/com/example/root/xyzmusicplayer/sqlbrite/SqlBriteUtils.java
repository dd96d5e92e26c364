package com.example.root.xyzmusicplayer.sqlbrite;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.squareup.sqlbrite3.BriteContentResolver;
import com.squareup.sqlbrite3.QueryObservable;
import com.squareup.sqlbrite3.SqlBrite;

import java.util.List;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

/**
 * Live media-store queries: each observable runs its query on the io scheduler and runs it again
 * whenever the content under its URI changes.
 */
public class SqlBriteUtils {
    private static final SqlBrite sqlBrite = new SqlBrite.Builder().build();

    /**
     * A query on a content URI: projection, selection with its values as parameters, and sort.
     */
    public static class Query {
        final Uri uri;
        final String[] projection;
        final String selection;
        final String[] selectionArgs;
        final String sortOrder;

        public Query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            this.uri = uri;
            this.projection = projection;
            this.selection = selection;
            this.selectionArgs = selectionArgs;
            this.sortOrder = sortOrder;
        }
    }

    private static QueryObservable createQuery(Context context, Query query) {
        BriteContentResolver resolver = sqlBrite.wrapContentProvider(context.getContentResolver(), Schedulers.io());
        return resolver.createQuery(query.uri, query.projection, query.selection, query.selectionArgs,
                query.sortOrder, true);
    }

    /**
     * Every row of the query mapped by mapper, as a new list on each change.
     */
    public static <T> Observable<List<T>> createObservableList(Context context, Function<Cursor, T> mapper, Query query) {
        return createQuery(context, query).mapToList(mapper);
    }

    /**
     * The number of rows of the query, as a String, on each change.
     */
    public static Observable<String> createObservable_Getnum(Context context, Query query) {
        return createQuery(context, query).lift(new QueryTogetNum("0"));
    }
}
