package ui;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.lanlalin.myip.ipaddress.speedtest.ui.viewmodel.DnsTestViewModel;

import com.lanlalin.myip.ipaddress.speedtest.common.Result;

import java.util.List;

public final class DnsTestTaskListener implements OnCompleteListener {
    public final int kind;
    public final DnsTestViewModel viewModel;

    public DnsTestTaskListener(DnsTestViewModel dnsTestViewModel, int i) {
        this.kind = i;
        this.viewModel = dnsTestViewModel;
    }

    @Override // com.google.android.gms.tasks.OnCompleteListener
    public final void onComplete(Task task) {
        int i = this.kind;
        DnsTestViewModel dnsTestViewModel = this.viewModel;
        // 0 posts a successful list to history, 1 reloads the history whatever the outcome, and any
        // other value posts the wrapped task to lastTest. Failed tasks are dropped in cases 0 and
        // default.
        switch (i) {
            case 0:
                // getClass throws NullPointerException at once if the view model is null.
                dnsTestViewModel.getClass();
                if (task.isSuccessful()) {
                    dnsTestViewModel.history.setValue((List) task.getResult());
                    return;
                }
                return;
            case 1:
                dnsTestViewModel.loadHistory();
                return;
            default:
                dnsTestViewModel.getClass();
                if (task.isSuccessful()) {
                    dnsTestViewModel.lastTest.setValue(Result.fromTask(task));
                    return;
                }
                return;
        }
    }
}
