/*
 * Supplies a Bundle when saved state is collected, in one of two modes chosen by which constructor
 * built it. Kind 0 holds an activity and returns an empty bundle after calling k() on it. Kind 1
 * holds an insertion-ordered set of class names, registers itself with the registry under the
 * Restarter key and saves that set as a string list.
 */
package app.background;

import android.os.Bundle;

import app.ui.callbacks.BaseActivity;
import checks.NullChecks;
import savedstate.StateProvider;
import savedstate.StateRegistry;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

public final class StateSaver implements StateProvider {
    public final int kind;
    public final Object target;

    public StateSaver(BaseActivity activity) {
        this.kind = 0;
        this.target = activity;
    }

    @Override // savedstate.StateProvider
    public final Bundle saveState() {
        switch (this.kind) {
            case 0:
                Bundle bundle = new Bundle();
                ((androidx.appcompat.app.a_2) ((BaseActivity) this.target)).k().getClass();
                return bundle;
            default:
                Bundle restartBundle = new Bundle();
                // Copies the set into an ArrayList in insertion order; an empty set yields an
                // empty list under classes_to_restore.
                restartBundle.putStringArrayList("classes_to_restore", new ArrayList<>((Set) this.target));
                return restartBundle;
        }
    }

    public StateSaver(StateRegistry registry) {
        this.kind = 1;
        // The set is created before registration, so it already exists if the registry calls
        // saveState right away.
        this.target = new LinkedHashSet();
        NullChecks.requireParameter(registry, "registry");
        registry.registerProvider("androidx.savedstate.Restarter", this);
    }
}
