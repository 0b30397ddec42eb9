/*
 * Pairs a lifecycle owner with a LoaderViewModel taken from the owner's ViewModelStore through
 * ApiResponse and LoaderViewModel.FACTORY. dump reads the loader map held by that view model.
 * toString builds a compact identity string for the manager and its owner.
 */
package app.loader;

import androidx.activity.e_2;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.u_2;

import java.io.PrintWriter;

import collection.SparseMap;

import viewmodel.ApiResponse;

public final class LoaderManagerImpl extends LoaderManagerFactory {
    public final u_2 mLifecycleOwner;
    public final LoaderViewModel mViewModel;

    public LoaderManagerImpl(u_2 lifecycleOwner, ViewModelStore viewModelStore) {
        this.mLifecycleOwner = lifecycleOwner;
        // The object returned by get is cast to LoaderViewModel, so the factory must produce that
        // type.
        this.mViewModel = (LoaderViewModel) new ApiResponse(viewModelStore, LoaderViewModel.FACTORY).get(LoaderViewModel.class);
    }

    public final void dump(String str, PrintWriter printWriter) {
        SparseMap loaders = this.mViewModel.mLoaders;
        // An empty loader map prints nothing at all, not even the header.
        if (loaders.size() > 0) {
            printWriter.print(str);
            printWriter.println("Loaders:");
            if (loaders.size() > 0) {
                e_2.s(loaders.valueAt(0));
                printWriter.print(str);
                printWriter.print("  #");
                printWriter.print(loaders.keyAt(0));
                printWriter.print(": ");
                throw null;
            }
        }
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder(128);
        sb.append("LoaderManager{");
        // The identity hash in hex tells instances apart even when hashCode is overridden.
        sb.append(Integer.toHexString(System.identityHashCode(this)));
        sb.append(" in ");
        u_2 owner = this.mLifecycleOwner;
        if (owner == null) {
            sb.append("null");
        } else {
            String simpleName = owner.getClass().getSimpleName();
            // Anonymous classes have an empty simple name, so the full name is used and cut after
            // its last '.' (char 46). Example: "com.x.Main$1" becomes "Main$1".
            if (simpleName.length() <= 0) {
                simpleName = owner.getClass().getName();
                int lastIndexOf = simpleName.lastIndexOf(46);
                if (lastIndexOf > 0) {
                    simpleName = simpleName.substring(lastIndexOf + 1);
                }
            }
            sb.append(simpleName);
            sb.append('{');
            sb.append(Integer.toHexString(System.identityHashCode(owner)));
        }
        // A null owner yields text like "LoaderManager{1a2b in null}}", with both braces closed
        // here.
        sb.append("}}");
        return sb.toString();
    }
}
