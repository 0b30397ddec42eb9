package app.ui.listener;

import android.os.Bundle;

import app.utils.AppUtils;

import java.util.concurrent.atomic.AtomicInteger;

public class CounterFragment extends androidx.fragment.app.a0_2 {

    public final AtomicInteger counter = new AtomicInteger(0);

    @Override
    public void w(Bundle bundle) {
        super.w(bundle);
        // Seeds the counter with 25 dp converted to pixels for this context.
        counter.set(AppUtils.dpToPx(N(), 25));
    }
}
