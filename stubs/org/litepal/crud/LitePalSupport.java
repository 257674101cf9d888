package org.litepal.crud;

/** Stand-in for the LitePal model base class: save() inserts or updates the row. */
public class LitePalSupport {

    long baseObjId;

    public boolean save() {
        try {
            return DbSupport.save(this);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return false;
        }
    }
}
