package ui;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import com.lanlalin.myip.ipaddress.speedtest.common.Result;

public final class ViewModelObserver implements Observer {
    public final int kind;
    public final MediatorLiveData target;

    public ViewModelObserver(MediatorLiveData liveData, int i) {
        this.kind = i;
        this.target = liveData;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        MediatorLiveData liveData = this.target;
        // Every kind takes the default branch; the value must be a Result or the
        // cast throws ClassCastException.
        switch (this.kind) {
            default:
                liveData.setValue((Result) obj);
                return;
        }
    }
}
