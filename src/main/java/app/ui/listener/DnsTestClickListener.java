package app.ui.listener;

import android.content.Context;
import android.view.View;

import app.background.AlertDialogParams;
import app.dialog.AlertDialogBuilder;
import app.state.ViewStates;
import app.ui.callbacks.DialogClickListener2;
import app.ui.dialog.DialogCancelAction;
import app.ui.dialog.DialogCancelListener;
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
                fragmentDnsTest.experienceViewModel.analytics.logEvent("start_dns_test");
                return;
            case 1:
                fragmentDnsTest.bottomSheetBehavior.A(4);
                fragmentDnsTest.binding.extendedFab.e(1);
                return;
            default:
                int unused = FragmentDnsTest.event5;
                // Builds the clear-history confirmation. Cancel goes to DialogCancelListener,
                // while the positive button goes to DialogClickListener2 with code 1.
                Context context = fragmentDnsTest.N();
                String string = fragmentDnsTest.l().getString(R.string.dns_test_clear_history);
                DialogClickListener2 clickListener = new DialogClickListener2(fragmentDnsTest, 1);
                AlertDialogBuilder builder = new AlertDialogBuilder(context);
                if (h5.q_2.b(null)) {
                    builder.setTitle(null);
                }
                builder.params.message = string;
                builder.params.cancelable = true;
                builder.params.onCancelListener = new DialogCancelAction(1);
                builder.setNegativeButton(android.R.string.cancel, new DialogCancelListener(1));
                if (h5.q_2.a(null)) {
                    builder.setPositiveButton(android.R.string.ok, clickListener);
                } else {
                    AlertDialogParams alertDialogParams = builder.params;
                    alertDialogParams.positiveText = null;
                    alertDialogParams.positiveListener = clickListener;
                }
                builder.create().show();
                return;
        }
    }
}
