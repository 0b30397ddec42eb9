package ui;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import com.lanlalin.myip.ipaddress.speedtest.common.Result;

public final class ViewModelObserver implements Observer {
    public final int kind;
    public final MediatorLiveData target;

    public ViewModelObserver(MediatorLiveData target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onChanged(Object obj) {
        // The same for every kind: the value must be a Result or the cast throws
        // ClassCastException.
        target.setValue((Result) obj);
    }
}
