/*
 * Builds a LoaderManagerImpl for an owner, which is also cast to ViewModelStoreOwner to get its
 * store.
 */
package app.loader;

import androidx.lifecycle.ViewModelStoreOwner;
import androidx.lifecycle.u_2;

public abstract class LoaderManagerFactory {

    public static LoaderManagerImpl create(u_2 owner) {
        return new LoaderManagerImpl(owner, ((ViewModelStoreOwner) owner).getViewModelStore());
    }
}
