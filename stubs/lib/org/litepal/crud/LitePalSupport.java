// Stand-in for LitePal's LitePalSupport (the library is not served here): a model saved to the
// table of its class, with its row id kept as the base object id.
package org.litepal.crud;

import org.litepal.LitePal;

public class LitePalSupport {
    private long baseObjId;

    protected long getBaseObjId() {
        return baseObjId;
    }

    protected void assignBaseObjId(long id) {
        baseObjId = id;
    }

    public boolean isSaved() {
        return baseObjId > 0;
    }

    /** Inserts the row, or updates it once saved; false when the database refuses it. */
    public boolean save() {
        return LitePal.store(this);
    }
}
