// Stand-in for org.litepal.crud.LitePalSupport (the LitePal ORM, not served by any registry): the
// base class of stored models; save() writes the model's fields to its table.
package org.litepal.crud;

import org.litepal.LitePal;

public class LitePalSupport {

    // Row id of the saved model, 0 until it is first saved; transient, so it is not part of the
    // model's own data (its columns, its JSON).
    public transient long baseObjId;

    public boolean save() {
        return LitePal.save(this);
    }
}
