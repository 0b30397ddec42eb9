/*
 * Handles the clicks of the DNS test screen, with kind choosing the action. Kind 0 starts or stops
 * the test: it first switches the fragment's view state, then posts a DnsTestTask (5 starts, 6
 * stops) to the root view 500 ms later, so the new state is shown before the tester is touched.
 * Kind 1 collapses the history sheet and hides the fab; DnsTestFragmentRef shows the fab again
 * when the sheet is expanded. Any other kind asks for confirmation before clearing the history.
 */
package app.ui.listener;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import app.state.ViewStates;
import app.ui.callbacks.DeleteConfirmClickListener;
import callbacks.DialogCancelListener;
import com.lanlalin.myip.ipaddress.speedtest.R;
import com.lanlalin.myip.ipaddress.speedtest.ui.fragment.FragmentDnsTest;

public final class DnsTestClickListener implements View.OnClickListener {

    /**
     * 0 toggles the test, 1 collapses the sheet, and any other value opens the clear-history
     * dialog.
     */
    public final int kind;
    public final FragmentDnsTest fragment;

    public DnsTestClickListener(FragmentDnsTest fragmentDnsTest, int kind) {
        this.kind = kind;
        this.fragment = fragmentDnsTest;
    }

    @Override
    public final void onClick(View view) {
        FragmentDnsTest fragmentDnsTest = this.fragment;
        switch (kind) {
            case 0:
                // RUNNING switches to FINISHED and stops the test 500 ms later. IDLE, FINISHED and
                // HISTORY switch to RUNNING, start a test 500 ms later and log "start_dns_test".
                // Any other state is ignored.
                int state = fragmentDnsTest.viewState;
                if (state != ViewStates.IDLE) {
                    if (state == ViewStates.RUNNING) {
                        fragmentDnsTest.setViewState(ViewStates.FINISHED);
                        // DnsTestTask kind 6 calls the tester's stop(null). The state is already
                        // FINISHED by then, so the button changes as soon as it is tapped.
                        fragmentDnsTest.binding.root.postDelayed(new DnsTestTask(fragmentDnsTest, 6), 500L);
                        return;
                    } else if (state != ViewStates.FINISHED && state != ViewStates.HISTORY) {
                        return;
                    }
                }
                fragmentDnsTest.setViewState(ViewStates.RUNNING);
                // DnsTestTask kind 5 clears the shown results and starts the tester only if its
                // running flag was false. A repeated tap within the 500 ms therefore starts no
                // second run.
                fragmentDnsTest.binding.root.postDelayed(new DnsTestTask(fragmentDnsTest, 5), 500L);
                fragmentDnsTest.experienceViewModel.eventLogger.logEvent("start_dns_test");
                return;
            case 1:
                // The fab is hidden once the sheet collapses. Its next showing comes from the
                // sheet callback when the sheet reaches STATE_EXPANDED.
                fragmentDnsTest.bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                fragmentDnsTest.binding.fab.hide();
                return;
            default:
                // Builds the clear-history confirmation. Cancel goes to DialogCancelListener,
                // while the positive button goes to DeleteConfirmClickListener with code 1.
                Context context = fragmentDnsTest.requireContext();
                String message = fragmentDnsTest.getResources().getString(R.string.dns_test_clear_history);
                DeleteConfirmClickListener clickListener = new DeleteConfirmClickListener(fragmentDnsTest, 1);
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage(message);
                // Because the dialog is cancelable, a back press or an outside touch also reaches
                // DialogCancelListener(1) through the cancel listener, not only the negative
                // button.
                builder.setCancelable(true);
                builder.setOnCancelListener(new DialogCancelListener(1));
                builder.setNegativeButton(android.R.string.cancel, new DialogCancelListener(1));
                builder.setPositiveButton(android.R.string.ok, clickListener);
                builder.create().show();
                return;
        }
    }
}
