/*
 * View model that owns the SparseMap of loaders. Its c() override empties that map by nulling the
 * stored values and resetting count and garbage, which keeps the map's arrays for reuse.
 */
package app.loader;

import androidx.activity.e_2;
import androidx.lifecycle.y0_2;

import collection.SparseMap;

import factory.ViewModelFactory;

public final class LoaderViewModel extends y0_2 {
    public static final ViewModelFactory FACTORY = new ViewModelFactory(0);
    public final SparseMap mLoaders = new SparseMap();

    @Override
    public final void c() {
        SparseMap loaders = this.mLoaders;
        if (loaders.size() > 0) {
            e_2.s(loaders.valueAt(0));
            throw null;
        }
        int size = loaders.count;
        Object[] values = loaders.values;
        for (int i2 = 0; i2 < size; i2++) {
            // Nulling the values drops the map's references to them; the keys stay, but count 0
            // hides them.
            values[i2] = null;
        }
        loaders.count = 0;
        loaders.garbage = false;
    }
}
