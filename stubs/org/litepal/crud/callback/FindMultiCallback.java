package org.litepal.crud.callback;

import java.util.List;

/** Stand-in for the LitePal callback of an async multi-row find. */
public interface FindMultiCallback<T> {

    void onFinish(List<T> list);
}
