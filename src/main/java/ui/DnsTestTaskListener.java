package ui;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.lanlalin.myip.ipaddress.speedtest.ui.viewmodel.DnsTestViewModel;

import com.lanlalin.myip.ipaddress.speedtest.common.Result;

import java.util.List;

public final class DnsTestTaskListener implements OnCompleteListener {
    public final int kind;
    public final DnsTestViewModel viewModel;

    public DnsTestTaskListener(DnsTestViewModel viewModel, int kind) {
        this.kind = kind;
        this.viewModel = viewModel;
    }

    @Override
    public final void onComplete(Task task) {
        // 0 posts a successful list to history, 1 reloads the history whatever the outcome, and any
        // other value posts the wrapped task to lastTest. Failed tasks are dropped in cases 0 and
        // default.
        switch (kind) {
            case 0:
                // getClass throws NullPointerException at once if the view model is null.
                viewModel.getClass();
                if (task.isSuccessful()) {
                    viewModel.history.setValue((List) task.getResult());
                }
                return;
            case 1:
                viewModel.loadHistory();
                return;
            default:
                viewModel.getClass();
                if (task.isSuccessful()) {
                    viewModel.lastTest.setValue(Result.fromTask(task));
                }
                return;
        }
    }
}
