/*
 * Handles the confirm button of two delete dialogs, reading the target's type from kind. Each
 * branch updates the screen first, then starts background work through AppUtils.submitTask and
 * sends its completion to a dispatcher or a task listener.
 */
package app.ui.callbacks;

import android.content.DialogInterface;
import android.view.View;

import com.google.android.gms.tasks.Task;
import com.lanlalin.myip.ipaddress.speedtest.R;
import com.lanlalin.myip.ipaddress.speedtest.ui.activity.PrivacyCenterActivity;
import com.lanlalin.myip.ipaddress.speedtest.ui.fragment.FragmentDnsTest;
import com.lanlalin.myip.ipaddress.speedtest.ui.viewmodel.DnsTestViewModel;

import alert.PresetAlert;
import app.callback.CallbackDispatcher;
import app.state.ViewStates;
import app.user.UserService;
import app.user.UserTask;
import app.utils.AppUtils;
import ui.DnsTestTaskListener;

import java.util.HashMap;

/**
 * Positive button of a delete confirmation. Kind 0 deletes the guest account from the privacy
 * screen; any other kind clears the DNS test history.
 * The target must have the type that matches its kind, or the cast fails.
 */
public final class DeleteConfirmClickListener implements DialogInterface.OnClickListener {

  public final int kind;
  public final Object target;

  public DeleteConfirmClickListener(Object target, int kind) {
    this.kind = kind;
    this.target = target;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    switch (kind) {
      case 0:
        PrivacyCenterActivity activity = (PrivacyCenterActivity) target;
        Task task;
        dialog.dismiss();
        // Input is disabled and the status overlay fades in from fully transparent before the
        // async work begins, so progress shows at once.
        activity.interactive = false;
        activity.binding.alertView.setPresetAlert(PresetAlert.Loading);
        activity.binding.statusText.setText(R.string.guest_account_deleting);
        activity.binding.statusContainer.setAlpha(0.0f);
        activity.binding.statusContainer.setVisibility(View.VISIBLE);
        activity.binding.statusContainer.animate().alpha(1.0f).start();
        // Both user tasks share the one UserService taken from the activity.
        UserService userService = activity.userService;
        // The second user task starts only after the first completes, chained with
        // continueWithTask. The completion listener is bound to the activity, so it follows the
        // activity's lifecycle.
        task = AppUtils.submitTask(new UserTask(userService, 1), null);
        // continueWithTask runs its continuation whether the first task succeeded or failed, so
        // UserTask kind 2 receives the finished first task either way.
        task = task.continueWithTask(new UserTask(userService, 2));
        task.addOnCompleteListener(
            activity, new CallbackDispatcher(activity, 6));
        break;
      default:
        FragmentDnsTest fragment = (FragmentDnsTest) target;
        DnsTestViewModel viewModel = fragment.dnsTestViewModel;
        // The results and the selected section are cleared first, so the screen empties without
        // waiting for the stored history to be deleted.
        viewModel.testResults.setValue(new HashMap<>());
        viewModel.currentSection.setValue(null);
        // The repository work runs as a submitted task wrapped in CallbackDispatcher kind 18, and
        // its completion goes to DnsTestTaskListener kind 1.
        task = AppUtils.submitTask(new CallbackDispatcher(viewModel.dnsRepository, 18), null);
        task.addOnCompleteListener(new DnsTestTaskListener(viewModel, 1));
        // The view state switches after the repository task has been queued, not after it
        // finishes.
        fragment.setViewState(ViewStates.IDLE);
        break;
    }
  }
}
