/*
 * Routes many unrelated callbacks through one class: each instance pairs a target object with an
 * integer kind, and each listener method casts target to the type that kind implies before acting
 * on it. One object can serve as a Play-services task completion or cancellation listener, an
 * activity-result callback, a model action, a runnable or a window-insets listener. Several
 * branches chain work. For example, the address-book activity result submits a visibility task and
 * attaches a new dispatcher of kind 3, whose onComplete branch reports the outcome. Target and
 * kind must agree, or the cast in the chosen branch throws ClassCastException when the callback
 * fires.
 */
package app.callback;

import android.app.Activity;
import android.content.Intent;
import android.os.Process;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.google.android.gms.tasks.CancellationTokenSource;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnTokenCanceledListener;
import com.google.android.gms.tasks.Task;
import com.lanlalin.myip.ipaddress.speedtest.R;
import com.lanlalin.myip.ipaddress.speedtest.provider.local.address.AddressUpdateException;
import com.lanlalin.myip.ipaddress.speedtest.provider.local.dnstest.DnsTestSection;
import com.lanlalin.myip.ipaddress.speedtest.provider.network.NetworkException;
import com.lanlalin.myip.ipaddress.speedtest.provider.user.CreateUserException;
import com.lanlalin.myip.ipaddress.speedtest.provider.user.DeleteUserException;
import com.lanlalin.myip.ipaddress.speedtest.ui.activity.AddressBookActivity;
import com.lanlalin.myip.ipaddress.speedtest.ui.activity.CreateAccountActivity;
import com.lanlalin.myip.ipaddress.speedtest.ui.activity.MainActivity;
import com.lanlalin.myip.ipaddress.speedtest.ui.activity.PrivacyCenterActivity;
import com.lanlalin.myip.ipaddress.speedtest.ui.activity.RoutingActivity;
import com.lanlalin.myip.ipaddress.speedtest.ui.control.PingView;
import com.lanlalin.myip.ipaddress.speedtest.ui.fragment.FragmentHome;
import com.lanlalin.myip.ipaddress.speedtest.ui.fragment.FragmentSearch;
import com.lanlalin.myip.ipaddress.speedtest.ui.fragment.FragmentSetting;
import com.lanlalin.myip.ipaddress.speedtest.ui.viewmodel.AddressViewModel;
import com.lanlalin.myip.ipaddress.speedtest.ui.viewmodel.ConfigViewModel;
import com.lanlalin.myip.ipaddress.speedtest.ui.viewmodel.DnsTestViewModel;
import com.lanlalin.myip.ipaddress.speedtest.ui.viewmodel.LanViewModel;
import com.lanlalin.myip.ipaddress.speedtest.ui.viewmodel.StartupViewModel;

import app.address.AddressRepository;
import app.address.SetAddressVisibilityTask;
import app.encoding.TokenAuthenticator;
import app.ui.listener.InsetsMessage;
import app.user.UserService;
import android.util.Pair;
import com.lanlalin.myip.ipaddress.speedtest.common.Result;
import app.util2.ModelAction;
import app.utils.AppUtils;
import addressbook.AddressBookFavoritesFragment;
import addressbook.AddressItemActions;
import alert.PresetAlert;
import app.config.ConfigEntity;
import app.ui.callbacks.DelayedTask;
import dnstest.DnsTestResponse;
import dnstests.DnsTestDao;
import task.CallableTask;
import app.background.MainHandlerHolder;
import geoip.GeoIpProvider;
import net.LanInfo;
import app.background.TaskRunnable;
import configs.ConfigDao;
import startup.StartupStep;
import ui.LanViewModelHolder;

import java.util.Objects;
import java.util.concurrent.CancellationException;

public final class CallbackDispatcher implements
    OnCompleteListener,
    OnTokenCanceledListener,
    ModelAction,
    CallableTask,
    ActivityResultCallback,
    OnApplyWindowInsetsListener
{
    /**
     * Kind numbers are scoped per method. For example, 18 clears the DNS-test table in run but
     * 19 posts LAN info in apply, and kinds 26 and 27 are window-insets listeners.
     */
    public final int kind;

    /**
     * Every branch casts this without a type check, so its runtime type must be the one the branch
     * for kind expects.
     */
    public final Object target;

    /**
     * Stores the pair as given; nothing is validated until a callback method runs.
     */
    public CallbackDispatcher(final Object target, final int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onActivityResult(final Object o) {
        switch (kind) {
            // Kind 21 expects an AddressBookActivity target and a Long result.
            case 21 -> {
                final AddressBookActivity activity = (AddressBookActivity) target;
                final Long id = (Long) o;
                // Returning here keeps the (long) id unboxing below from throwing on a null
                // result.
                if (id == null) {
                    return;
                }
                final AddressViewModel viewModel = activity.viewModel;
                // If the view model is not set, the result is dropped with no feedback.
                if (viewModel != null) {
                    final AddressRepository repository = viewModel.repository;
                    // The task gets the repository, true and the id; its completion comes back to
                    // onComplete kind 3, which shows a toast only for an AddressUpdateException
                    // with code 2.
                    final SetAddressVisibilityTask task = new SetAddressVisibilityTask(repository, true, (long) id);
                    AppUtils.submitTask(task, null)
                        .addOnCompleteListener(new CallbackDispatcher(activity, 3));
                }
            }
            // Any other kind expects a RoutingActivity target and an ActivityResult.
            default -> {
                final RoutingActivity activity = (RoutingActivity) target;
                final ActivityResult result = (ActivityResult) o;
                boolean notUpdated;
                // Any null result, or whose code is not RESULT_OK, counts as not
                // updated.
                if (Objects.nonNull(result)) {
                    notUpdated = result.getResultCode() != Activity.RESULT_OK;
                } else {
                    notUpdated = true;
                }
                // Without an OK result the activity finishes, then the process is killed and exits
                // with status 0, so nothing after this runs; with OK, startup resumes through the
                // view model.
                if (notUpdated) {
                    activity.finish();
                    Process.killProcess(Process.myPid());
                    System.exit(0);
                } else {
                    activity.viewModel.continueStartup();
                }
            }
        }
    }

    @Override
    public void apply(final Object o) {
        switch (kind) {
            // Kind 17 takes the finished Task as target and the DnsTestViewModel that receives its
            // outcome as the argument.
            case 17 -> {
                final Task task = (Task) target;
                final DnsTestViewModel model = (DnsTestViewModel) o;
                final Result sourceTest = Result.fromTask(task);
                // Success posts TRUE to testResult and the section data to currentSection. Failure
                // posts only the exception to testResult.
                if (sourceTest.isSuccessful()) {
                    model.testResult.postValue(
                        Result.createSuccessful(Boolean.TRUE)
                    );
                    // On success the task result must be a DnsTestResponse, whose sessionId seeds
                    // the DnsTestSection posted next.
                    final DnsTestResponse result = (DnsTestResponse) sourceTest.getResult();
                    model.currentSection.postValue(
                        new DnsTestSection(result.sessionId)
                    );
                } else {
                    model.testResult.postValue(
                        Result.createFailed(
                            sourceTest.getException()
                        )
                    );
                }
            }
            // Kind 19 reads the LanInfo from the target's delegate field and posts it to the view
            // model held by the argument; postValue allows this to run off the main thread.
            case 19 -> {
                final TokenAuthenticator lanHolder = (TokenAuthenticator) target;
                final LanViewModelHolder holder = (LanViewModelHolder) o;
                final LanInfo info = (LanInfo) lanHolder.delegate;
                holder.viewModel.lanInfo.postValue(info);
            }
            // Any other kind reports a StartupStep as successful: the step and a successful Result
            // with a null value are paired and posted, with the model, as a TaskRunnable of kind
            // 26 through MainHandlerHolder.
            default -> {
                final StartupStep step = (StartupStep) target;
                final StartupViewModel model = (StartupViewModel) o;
                final Result source = Result.createSuccessful(null);
                final Pair stepResult = new Pair(step, source);
                MainHandlerHolder.post(new TaskRunnable(26, model, stepResult));
            }
        }
    }

    /**
     * Sets the height to target (an Integer) and returns the same params object.
     */
    public ViewGroup.LayoutParams applyLayoutParams(final ViewGroup.LayoutParams layoutParams) {
        // target must be a non-null Integer, because it is unboxed here.
        final int height = (Integer) target;
        layoutParams.height = height;
        return layoutParams;
    }

    /**
     * Ignores kind, so target must be a CancellationTokenSource. It is cancelled only if its token
     * has no cancellation request yet, so a repeated call does nothing.
     */
    @Override
    public void onCanceled() {
        final CancellationTokenSource source = (CancellationTokenSource) target;
        if (!source.getToken().isCancellationRequested()) {
            source.cancel();
        }
    }

    @Override
    public void onComplete(final Task task) {
        switch (kind) {
            // Kind 0 passes DnsTestProvider.stop one value: null on success; on failure, the
            // task's exception, else a new CancellationException when the task was cancelled
            // without one, else null.
            case 0 -> {
                final DnsTestProvider provider = (DnsTestProvider) target;
                final Exception error;
                if (task.isSuccessful()) {
                    error = null;
                } else {
                    if (task.getException() != null) {
                        error = task.getException();
                    } else if (task.isCanceled()) {
                        error = new CancellationException("task canceled");
                    } else {
                        error = null;
                    }
                    // Failures are logged on each failure path, including the one that still
                    // passes null to stop.
                    Log.e("DnsTestProvider", "starting test error");
                }
                provider.stop(error);
            }
            case 1 -> {
                // Kind 1 releases one of lookupPermits and starts another lookup while pendingIps
                // is not empty, so each completed lookup can trigger the next.
                final GeoIpProvider provider = (GeoIpProvider) target;
                provider.lookupPermits.release();
                if (!provider.pendingIps.isEmpty()) {
                    provider.startLookup();
                }
            }
            case 2 -> {
                // Kind 2 logs a failure, then clears signingOut whether or not the task succeeded.
                final UserService service = (UserService) target;
                if (!task.isSuccessful()) {
                    Log.w("UserService", "Error: " + task.getException().getMessage());
                }
                service.signingOut.set(false);
            }
            case 3 -> {
                // Kind 3 reports the result of the visibility task submitted by onActivityResult
                // kind 21. Only an AddressUpdateException with code 2 shows a long toast,
                // formatted with the number 8; other failures pass silently.
                final AddressBookActivity activity = (AddressBookActivity) target;
                if (!task.isSuccessful()) {
                    if (task.getException() instanceof final AddressUpdateException exception) {
                        if (2 == exception.code) {
                            Toast.makeText(activity,
                                activity.getString(R.string.error_favorite_max, 8),
                                Toast.LENGTH_LONG)
                                .show();
                        }
                    }
                }
            }
            case 4 -> {
                // Kind 4 handles account creation. RESULT_OK is set before the UI changes, so it
                // is already in place when the delayed finish runs.
                final CreateAccountActivity activity = (CreateAccountActivity) target;
                final Result result = Result.fromTask(task);
                if (result.isSuccessful()) {
                    // On success, the title and message are hidden, success is shown, and
                    // the activity finishes 2000 ms later.
                    activity.setResult(Activity.RESULT_OK);
                    activity.binding.titleText.setVisibility(View.INVISIBLE);
                    activity.binding.messageText.setVisibility(View.INVISIBLE);
                    activity.binding.progressIcon.setPresetAlert(PresetAlert.Success);
                    activity.binding.root.postDelayed(
                        activity::finish,
                        2000L
                    );
                } else {
                    // Failure re-enables retry before choosing a message, whichever message is
                    // picked.
                    activity.retryEnabled = true;
                    final Throwable e = result.getException();
                    // CreateUserException shows its errorCode. A NetworkException cause with code
                    // 4900 picks the integrity strings, and any other code shows the server's
                    // reason. Anything else falls back to the network error string.
                    if (e instanceof final CreateUserException exception) {
                        activity.showFailure(
                            R.string.create_account_failed,
                            R.string.create_account_failed_message_common,
                            String.valueOf(exception.errorCode)
                        );
                    } else if (e.getCause() instanceof final NetworkException exception) {
                        if (4900 == exception.code) {
                            activity.showFailure(
                                R.string.create_account_failed_integrity,
                                R.string.create_account_failed_integrity_message
                            );
                        } else {
                            activity.showFailure(
                                R.string.create_account_failed,
                                R.string.create_account_failed_message_server,
                                exception.reason
                            );
                        }
                    } else {
                        activity.showFailure(R.string.create_account_failed, R.string.error_network);
                    }
                }
            }
            case 5 -> {
                // Kind 5 acts only when the task succeeded with the Integer result 4040; any other
                // outcome is ignored.
                final MainActivity activity = (MainActivity) target;
                if (task.isSuccessful()
                    && (int) task.getResult() == 4040) {
                    final Intent intent = new Intent(activity, RoutingActivity.class);
                    // CLEAR_TASK combined with NEW_TASK starts RoutingActivity in a fresh task and
                    // drops the existing back stack; finish then closes MainActivity as well.
                    intent.setFlags(
                        Intent.FLAG_ACTIVITY_CLEAR_TASK
                        | Intent.FLAG_ACTIVITY_NEW_TASK
                    );
                    activity.startActivity(intent);
                    activity.finish();
                }
            }
            case 6 -> {
                // Kind 6: success shows the deleted status and runs DelayedTask 0 after 2000 ms,
                // while failure re-enables retry and schedules DelayedTask 1 after 3000 ms.
                final PrivacyCenterActivity activity = (PrivacyCenterActivity) target;
                if (task.isSuccessful()) {
                    activity.showStatus(PresetAlert.Success, R.string.guest_account_deleted);
                    activity.binding.root.postDelayed(
                        new DelayedTask(activity, 0),
                        2000L
                    );
                } else {
                    activity.retryEnabled = true;
                    activity.binding.root.postDelayed(
                        new DelayedTask(activity, 1),
                        3000L
                    );
                    // The failure message follows the exception: DeleteUserException shows its
                    // errorCode, a NetworkException cause shows its reason, another exception
                    // shows the network error, and no exception shows the common error.
                    if (task.getException() != null) {
                        final Throwable e = task.getException();
                        if (e instanceof final DeleteUserException exception) {
                            activity.showStatus(
                                PresetAlert.Error,
                                R.string.guest_account_delete_error,
                                String.valueOf(exception.errorCode)
                            );
                        } else if (e.getCause() instanceof final NetworkException exception) {
                            activity.showStatus(
                                PresetAlert.Error,
                                R.string.guest_account_delete_error,
                                exception.reason
                            );
                        } else {
                            activity.showStatus(PresetAlert.Error, R.string.error_network);
                        }
                    } else {
                        activity.showStatus(PresetAlert.Error, R.string.error_common);
                    }
                }
            }
            case 7 -> {
                // Kind 7 applies the loaded ConfigEntity's pingPrimaryValue; a null value counts
                // as 0, so null sets the ping view to 0. A failed task changes nothing.
                final FragmentHome home = (FragmentHome) target;
                if (task.isSuccessful()) {
                    Integer pingValue = ((ConfigEntity) task.getResult()).pingPrimaryValue;
                    int value = pingValue != null ? pingValue : 0;
                    ((PingView) home.pingBinding.second).setPrimaryValue(value);
                    // The same value goes to pingListAdapter.evenRowColor, but only while that
                    // indicator exists.
                    if (home.pingListAdapter != null) {
                        home.pingListAdapter.evenRowColor = value;
                        // Redraws every row so rows already bound pick up the new value.
                        home.pingListAdapter.notifyDataSetChanged();
                    }
                }
            }
            case 8 -> {
                // Kind 8 shows only the numeric code of an AddressUpdateException in a short
                // toast; other failures are not shown.
                final AddressBookFavoritesFragment fragment = (AddressBookFavoritesFragment) target;
                if (!task.isSuccessful()) {
                    if (task.getException() instanceof final AddressUpdateException e) {
                        Toast.makeText(fragment.getContext(), String.valueOf(e.code),
                            Toast.LENGTH_SHORT).show();
                    }
                }
            }
            case 9 -> {
                // Kind 9 matches kind 3 but takes its context from actions.fragment;
                // requireContext throws if that fragment is not attached.
                final AddressItemActions actions = (AddressItemActions) target;
                if (!task.isSuccessful()) {
                    if (task.getException() instanceof final AddressUpdateException exception) {
                        if (2 == exception.code) {
                            Toast.makeText(
                                actions.fragment.requireContext(),
                                actions.fragment.getResources()
                                    .getString(R.string.error_favorite_max, 8),
                                Toast.LENGTH_LONG)
                                .show();
                        }
                    }
                }
            }
            default -> {
                // Any other kind ends a LAN load. started is reset first, then lanInfo gets the
                // result, or null on failure. setValue, unlike postValue, must run on the main
                // thread.
                final LanViewModel model = (LanViewModel) target;
                model.started = false;
                if (task.isSuccessful()) {
                    model.lanInfo.setValue((LanInfo) task.getResult());
                } else {
                    model.lanInfo.setValue(null);
                }
            }
        }
    }

    @Override
    public void run() {
        switch (kind) {
            // Kind 18 runs the DNS-test DAO's shared clear statement as one transaction on the
            // target's database.
            case 18 -> {
                final DatabaseHolder recordStore = (DatabaseHolder) target;
                final DnsTestDao dao = recordStore.database.dnsTestDao();
                final RoomDatabase database = dao.db;
                // endTransaction and the statement release sit in finally, so both run even if the
                // update throws. setTransactionSuccessful is reached only when it completes.
                database.assertNotSuspendingTransaction();
                final SharedSQLiteStatement statement = dao.clearStatement;
                // The statement is acquired before the transaction begins and released after it
                // ends, which returns it to the DAO for reuse.
                final SupportSQLiteStatement sqlStatement = statement.acquire();
                database.beginTransaction();
                try {
                    sqlStatement.executeUpdateDelete();
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                    statement.release(sqlStatement);
                }
            }
            default -> {
                // Any other kind repeats the same transactional pattern with ConfigDao's
                // clearMapCacheStatement.
                final ConfigViewModel viewModel = (ConfigViewModel) target;
                final ConfigDao dao = viewModel.database.configDao();
                final RoomDatabase database = dao.database;
                // Room throws here if the thread is inside a suspending transaction, before any
                // statement is acquired.
                database.assertNotSuspendingTransaction();
                final SharedSQLiteStatement statement = dao.clearMapCacheStatement;
                final SupportSQLiteStatement sqlStatement = statement.acquire();
                database.beginTransaction();
                try {
                    sqlStatement.executeUpdateDelete();
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                    statement.release(sqlStatement);
                }
            }
        }
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(final View view, final WindowInsetsCompat insets) {
        switch (kind) {
            case 26 -> {
                // Kind 26 adjusts two views of FragmentSearch.
                final FragmentSearch fragment = ((FragmentSearch) target);
                // Both branches pass the status-bar insets to setMarginForItem. The InsetsMessage
                // kind (4, 5 or 6) selects the per-view handling.
                final Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.statusBars());
                AppUtils.setMarginForItem(
                    fragment.binding.appBarWrapper,
                    new InsetsMessage(4, systemBars)
                );
                AppUtils.setMarginForItem(
                    fragment.binding.searchPane,
                    new InsetsMessage(5, systemBars)
                );
            }
            default -> {
                // Kind 27 and any other kind adjust only FragmentSetting's app bar, using
                // InsetsMessage kind 6.
                FragmentSetting setting = (FragmentSetting) target;
                final Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.statusBars());
                AppUtils.setMarginForItem(
                    setting.binding.appBar,
                    new InsetsMessage(6, systemBars)
                );
            }
        }
        // CONSUMED is returned whichever branch ran, so descendant views see the insets as already
        // consumed.
        return WindowInsetsCompat.CONSUMED;
    }
}
