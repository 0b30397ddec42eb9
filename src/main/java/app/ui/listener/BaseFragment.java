/*
 * Gives fragments that extend it a shared counter, which onCreate sets to a pixel length derived
 * from the fragment's context.
 */
package app.ui.listener;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.utils.AppUtils;

import java.util.concurrent.atomic.AtomicInteger;

public class BaseFragment extends Fragment {

    /**
     * Holds 0 until onCreate runs, so subclasses should read it only after super.onCreate has
     * returned.
     */
    public final AtomicInteger counter = new AtomicInteger(0);

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Seeds the counter with 25 dp converted to pixels for this context.
        counter.set(AppUtils.dpToPx(requireContext(), 25));
    }
}
