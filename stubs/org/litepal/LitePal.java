package org.litepal;

import android.content.Context;

import org.litepal.crud.DbSupport;
import org.litepal.crud.async.UpdateOrDeleteExecutor;

/** Stand-in for the LitePal ORM entry point: initialise, query with where(), delete asynchronously. */
public final class LitePal {

    private LitePal() {
    }

    public static void initialize(Context context) {
        DbSupport.initialize(context);
    }

    public static FluentQuery where(String... conditions) {
        DbSupport.checkInitialized();
        return new FluentQuery(conditions);
    }

    public static UpdateOrDeleteExecutor deleteAllAsync(Class<?> modelClass, String... conditions) {
        // Deletes at once on this thread; LitePal deletes in the background.
        int rows = DbSupport.deleteAll(modelClass, conditions);
        return new UpdateOrDeleteExecutor(rows);
    }
}
