package org.litepal;

import java.util.List;

import org.litepal.crud.DbSupport;
import org.litepal.crud.async.FindMultiExecutor;

/** Stand-in for the LitePal fluent query: runs the stored where clause against a model's table. */
public class FluentQuery {

    private final String[] conditions;

    FluentQuery(String[] conditions) {
        this.conditions = conditions;
    }

    public <T> List<T> find(Class<T> modelClass) {
        return DbSupport.find(modelClass, conditions);
    }

    /**
     * Runs the query at once on the calling thread; LitePal runs findAsync in the background.
     */
    public <T> FindMultiExecutor<T> findAsync(Class<T> modelClass) {
        return new FindMultiExecutor<>(find(modelClass));
    }
}
