package app.ui.listener;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import app.state.ViewStates;
import util.Checks;
import app.ui.callbacks.DeleteConfirmClickListener;
import callbacks.DialogCancelListener;
import com.lanlalin.myip.ipaddress.speedtest.R;
import com.lanlalin.myip.ipaddress.speedtest.ui.fragment.FragmentDnsTest;

public final class DnsTestClickListener implements View.OnClickListener {

    public final int req;
    public final FragmentDnsTest fragment;

    public DnsTestClickListener(FragmentDnsTest fragmentDnsTest, int i10) {
        this.req = i10;
        this.fragment = fragmentDnsTest;
    }

    @Override
    public final void onClick(View view) {
        FragmentDnsTest fragmentDnsTest = this.fragment;
        switch (req) {
            case 0:
                // Kind 1 switches to state 3 and stops the test 500 ms later. Kinds 0, 2 and 3
                // switch to state 2, start a test 500 ms later and log "start_dns_test". Any other
                // kind is ignored.
                int aState = ViewStates.kindOf(fragmentDnsTest.viewState);
                if (aState != 0) {
                    if (aState == 1) {
                        fragmentDnsTest.setViewState(3);
                        fragmentDnsTest.binding.root.postDelayed(new DnsTestTask(fragmentDnsTest, 6), 500L);
                        return;
                    } else if (aState != 2 && aState != 3) {
                        return;
                    }
                }
                fragmentDnsTest.setViewState(2);
                fragmentDnsTest.binding.root.postDelayed(new DnsTestTask(fragmentDnsTest, 5), 500L);
                fragmentDnsTest.experienceViewModel.eventLogger.logEvent("start_dns_test");
                return;
            case 1:
                fragmentDnsTest.bottomSheetBehavior.setState(4);
                fragmentDnsTest.binding.fab.hide();
                return;
            default:
                // Builds the clear-history confirmation. Cancel goes to DialogCancelListener,
                // while the positive button goes to DeleteConfirmClickListener with code 1.
                Context context = fragmentDnsTest.requireContext();
                String string = fragmentDnsTest.getResources().getString(R.string.dns_test_clear_history);
                DeleteConfirmClickListener clickListener = new DeleteConfirmClickListener(fragmentDnsTest, 1);
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                if (Checks.isNotEmpty(null)) {
                    builder.setTitle(null);
                }
                builder.setMessage(string);
                builder.setCancelable(true);
                builder.setOnCancelListener(new DialogCancelListener(1));
                builder.setNegativeButton(android.R.string.cancel, new DialogCancelListener(1));
                if (Checks.isEmpty(null)) {
                    builder.setPositiveButton(android.R.string.ok, clickListener);
                } else {
                    builder.setPositiveButton(null, clickListener);
                }
                builder.create().show();
                return;
        }
    }
}
