package ui;

import androidx.lifecycle.c0_2;
import androidx.lifecycle.f0_2;

import app.util2.TaskCompletionSource2;

public final class ViewModelObserver implements f0_2 {
    public final int kind;
    public final c0_2 target;

    public ViewModelObserver(c0_2 liveData, int i) {
        this.kind = i;
        this.target = liveData;
    }

    @Override // androidx.lifecycle.f0_2
    public final void a(Object obj) {
        c0_2 liveData = this.target;
        // Every kind takes the default branch; the value must be a TaskCompletionSource2 or the
        // cast throws ClassCastException.
        switch (this.kind) {
            default:
                liveData.k((TaskCompletionSource2) obj);
                return;
        }
    }
}
