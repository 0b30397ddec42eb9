/*
 * Runs one deferred UI or control step of the DNS test screen, chosen by kind, always against the
 * same fragment. Kind 2 is the main refresh: it renders the fab, progress bar, start label and
 * history sheet for the current viewState, then posts a follow-up to the history scroll view.
 * Kinds 5 and 6 start and stop the test through the view model's DnsTestProvider. Kinds 3 and 4
 * slide the app bar in and out, and 1 and 7 both refresh the sorted list. Kind 0 syncs the view
 * state with the tester's running flag, and any other kind stops the results list from scrolling.
 */
package app.ui.listener;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.LiveData;

import app.background.TaskRunnable;
import app.callback.CallbackDispatcher;
import app.callback.DnsTestProvider;
import app.callback.UiActionConsumer;
import app.background.MainHandlerHolder;
import app.core.RetryState;
import app.state.ViewStates;
import com.lanlalin.myip.ipaddress.speedtest.common.Result;
import util.Checks;
import com.google.android.gms.tasks.CancellationTokenSource;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.lanlalin.myip.ipaddress.speedtest.R;
import com.lanlalin.myip.ipaddress.speedtest.ui.fragment.FragmentDnsTest;
import com.lanlalin.myip.ipaddress.speedtest.ui.viewmodel.DnsTestViewModel;

import java.util.HashMap;
import java.util.List;
import java.util.Optional;

/**
 * kind selects which fragment action runs. The fragment posts these to its views, with or
 * without a delay.
 */
public final class DnsTestTask implements Runnable {
    /**
     * Values 0 to 7 each have their own branch. Any other value stops the recycler view's
     * scrolling.
     */
    public final int kind;
    public final FragmentDnsTest fragment;

    public DnsTestTask(FragmentDnsTest fragmentDnsTest, int kind) {
        this.kind = kind;
        this.fragment = fragmentDnsTest;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                FragmentDnsTest fragmentDnsTest = this.fragment;
                // Shows RUNNING while the tester's running flag is set, otherwise IDLE.
                if (fragmentDnsTest.dnsTestViewModel.dnsTester.running.get()) {
                    // The running flag is an atomic read, so the state reflects whether a test is
                    // running when this task executes, not when it was posted.
                    fragmentDnsTest.setViewState(ViewStates.RUNNING);
                } else {
                    fragmentDnsTest.setViewState(ViewStates.IDLE);
                }
                return;
            case 1:
                FragmentDnsTest.refreshSorted(this.fragment);
                return;
            case 2:
                FragmentDnsTest fragmentDnsTest2 = this.fragment;
                // postScheduled is reset before any branch, including the early return for
                // HISTORY.
                fragmentDnsTest2.postScheduled = false;
                // Every refresh first resets the fab to collapsed, visible and fully opaque and
                // hides the progress bar. Each state branch then changes only what differs, and
                // RUNNING shows the progress bar again.
                fragmentDnsTest2.binding.fab.setExtended(false);
                fragmentDnsTest2.binding.progressBar.setVisibility(View.GONE);
                fragmentDnsTest2.binding.fab.setVisibility(View.VISIBLE);
                fragmentDnsTest2.binding.fab.setAlpha(1.0f);
                if (ViewStates.matches(ViewStates.IDLE, fragmentDnsTest2.viewState)) {
                    RetryState retryState = fragmentDnsTest2.pendingMessage;
                    // A pending message is consumed once: the flag is cleared and the label
                    // shows that message with the retry text.
                    if (retryState.pending) {
                        retryState.pending = false;
                        fragmentDnsTest2.checkStartTestLabel(retryState.messageResId, true, true);
                        fragmentDnsTest2.binding.fab.setText(R.string.dns_test_button_retry);
                    } else {
                        fragmentDnsTest2.checkStartTestLabel(0, true, false);
                        fragmentDnsTest2.binding.fab.setText(R.string.dns_test_button_start);
                    }
                    // This branch only shows the placeholder when seenKeys is empty. Nothing in
                    // this method hides it when seenKeys has entries.
                    if (fragmentDnsTest2.seenKeys.size() == 0) {
                        fragmentDnsTest2.binding.placeHolder.setVisibility(View.VISIBLE);
                    }
                    // resultsVisibleFlag decides which layout follows below: true for IDLE and
                    // FINISHED, false for RUNNING. If viewState matches none of the four states,
                    // the flag keeps its previous value.
                    fragmentDnsTest2.resultsVisibleFlag = true;
                } else if (ViewStates.matches(ViewStates.RUNNING, fragmentDnsTest2.viewState)) {
                    fragmentDnsTest2.checkStartTestLabel(0, false, false);
                    fragmentDnsTest2.resultsVisibleFlag = false;
                    fragmentDnsTest2.binding.fab.setText(R.string.dns_test_button_stop);
                    fragmentDnsTest2.binding.progressBar.setVisibility(View.VISIBLE);
                } else if (ViewStates.matches(ViewStates.FINISHED, fragmentDnsTest2.viewState)) {
                    RetryState retryState2 = fragmentDnsTest2.pendingMessage;
                    if (retryState2.pending) {
                        retryState2.pending = false;
                        fragmentDnsTest2.checkStartTestLabel(retryState2.messageResId, true, true);
                    } else {
                        fragmentDnsTest2.checkStartTestLabel(0, false, false);
                    }
                    fragmentDnsTest2.resultsVisibleFlag = true;
                    // FINISHED uses the test-again text even when a pending message is shown,
                    // whereas IDLE switches to the retry text in that case.
                    fragmentDnsTest2.binding.fab.setText(R.string.dns_test_button_test_again);
                } else if (ViewStates.matches(ViewStates.HISTORY, fragmentDnsTest2.viewState)) {
                    // HISTORY returns early, so the results layout and the start panel animation
                    // are skipped, and hasViewState is cleared.
                    fragmentDnsTest2.checkStartTestLabel(0, true, false);
                    fragmentDnsTest2.binding.fab.setText(R.string.dns_test_button_start);
                    fragmentDnsTest2.resultsVisibleFlag = true;
                    fragmentDnsTest2.setFabVisible(true);
                    fragmentDnsTest2.hasViewState = false;
                    return;
                }
                if (fragmentDnsTest2.resultsVisibleFlag) {
                    View view = fragmentDnsTest2.binding.bottomSheet;
                    ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                    // The sheet takes the height that the insets listener computed, for example
                    // 2272 px, so that it fills the space between the system bars.
                    layoutParams.height = fragmentDnsTest2.availableHeight;
                    view.setLayoutParams(layoutParams);
                    fragmentDnsTest2.binding.sheetBody.setVisibility(View.VISIBLE);
                    fragmentDnsTest2.binding.nestedScrollViewHistory.requestLayout();
                    LiveData history = fragmentDnsTest2.dnsTestViewModel.history;
                    // The history list shows only when the history value passes the isNotNull
                    // check and is a non-empty list. Otherwise the empty state shows.
                    if (Checks.isNotNull(history.getValue())
                            && !((List) history.getValue()).isEmpty()) {
                        fragmentDnsTest2.binding.lbNoHistory.setVisibility(View.GONE);
                        fragmentDnsTest2.binding.recyclerViewHistory.setVisibility(View.VISIBLE);
                    } else {
                        fragmentDnsTest2.binding.lbNoHistory.setVisibility(View.VISIBLE);
                        fragmentDnsTest2.binding.recyclerViewHistory.setVisibility(View.GONE);
                    }
                    // Results visible posts kind 3, otherwise kind 4, after the layout
                    // request.
                    DnsTestInsetsListener sheetRequest =
                        new DnsTestInsetsListener(fragmentDnsTest2, 3);
                    fragmentDnsTest2.binding.nestedScrollViewHistory.requestLayout();
                    // Posting defers the follow-up until the scroll view's message queue reaches
                    // it, which comes after the requestLayout call just above.
                    fragmentDnsTest2.binding.nestedScrollViewHistory.post(
                        new TaskRunnable(20, fragmentDnsTest2, sheetRequest));
                    return;
                }
                DnsTestInsetsListener sheetRequest = new DnsTestInsetsListener(fragmentDnsTest2, 4);
                fragmentDnsTest2.binding.nestedScrollViewHistory.requestLayout();
                fragmentDnsTest2.binding.nestedScrollViewHistory.post(
                    new TaskRunnable(20, fragmentDnsTest2, sheetRequest));
                return;
            case 3:
                FragmentDnsTest fragmentDnsTest3 = this.fragment;
                // Kind 3 puts the app bar one bar height above its place, then animates it down
                // and to full opacity. For example, with a height of 168 it moves from -168 to 0.
                int height = fragmentDnsTest3.binding.appBarWrapper.getHeight();
                fragmentDnsTest3.binding.appBarWrapper.setTranslationY(-height);
                fragmentDnsTest3.binding.appBarWrapper.animate().translationY(0.0f).alpha(1.0f).start();
                return;
            case 4:
                FragmentDnsTest fragmentDnsTest4 = this.fragment;
                int height2 = fragmentDnsTest4.binding.appBarWrapper.getHeight();
                // Kind 4 is the reverse of kind 3: the bar starts in place and slides up by its
                // own height while fading to alpha 0.
                fragmentDnsTest4.binding.appBarWrapper.setTranslationY(0.0f);
                fragmentDnsTest4.binding.appBarWrapper.animate().translationY(-height2).alpha(0.0f).start();
                return;
            case 5:
                FragmentDnsTest fragmentDnsTest5 = this.fragment;
                DnsTestViewModel dnsTestViewModel = fragmentDnsTest5.dnsTestViewModel;
                // Both values are reset before the running check, so a start request clears the
                // shown results even when the tester is already running and no new run begins.
                dnsTestViewModel.testResults.setValue(new HashMap<>());
                dnsTestViewModel.testResult.setValue(Result.createSuccessful(Boolean.FALSE));
                DnsTestProvider tester = dnsTestViewModel.dnsTester;
                // compareAndSet lets only one caller move running from false to true. Any other
                // start request passes this check with no effect beyond the reset above.
                if (tester.running.compareAndSet(false, true)) {
                    Log.d("DnsTestProvider", "starting test");
                    tester.activeCount.set(0);
                    tester.requestCount.set(0);
                    // results is cleared while holding resultLock, the same lock object that
                    // guards the list elsewhere in the tester.
                    synchronized (tester.resultLock) {
                        tester.results.clear();
                    }
                    CancellationTokenSource source = new CancellationTokenSource();
                    // getAndSet swaps in the new source atomically. The previous source, if there
                    // is one, is handed to UiActionConsumer(0).
                    Optional.ofNullable((CancellationTokenSource) tester.hostTokenSource.getAndSet(source)).ifPresent(new UiActionConsumer(0));
                    Log.d("DnsTestProvider", "getting test token");
                    // The completion is bound to the new source's token, so cancelling that source
                    // cancels the completion's task.
                    TaskCompletionSource completion = new TaskCompletionSource<>(source.getToken());
                    // runTest receives both the completion and the source and runs on
                    // MainHandlerHolder.executor.
                    MainHandlerHolder.executor.execute(() -> tester.runTest(completion, source));
                    // A Play Services Task also calls listeners that are added after it has
                    // completed, so adding the listener after execute misses no result.
                    completion.getTask().addOnCompleteListener(new CallbackDispatcher(tester, 0));
                }
                return;
            case 6:
                this.fragment.dnsTestViewModel.dnsTester.stop(null);
                return;
            case 7:
                // Kind 7 does the same as kind 1.
                FragmentDnsTest.refreshSorted(this.fragment);
                return;
            default:
                this.fragment.binding.recyclerView.stopScroll();
                return;
        }
    }
}
