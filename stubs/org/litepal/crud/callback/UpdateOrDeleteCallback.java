package org.litepal.crud.callback;

/** Stand-in for the LitePal callback of an async update or delete. */
public interface UpdateOrDeleteCallback {

    void onFinish(int rowsAffected);
}
