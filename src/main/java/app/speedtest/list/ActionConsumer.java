/*
 * Acts on one list row's text in one of three ways chosen by mode, given the listener object that
 * Optional.ifPresent hands to accept. Mode 0 expects a DnsTestFragmentRef and shows a dialog of
 * DNS actions titled with the value. Mode 1 expects a SearchHolder and may queue a background
 * task. Any other mode expects a SearchHolder and searches for the value. The object passed in
 * must have the type the mode expects, or the cast throws ClassCastException.
 */
package app.speedtest.list;

import androidx.fragment.app.Fragment;

import com.lanlalin.myip.ipaddress.speedtest.R;
import com.lanlalin.myip.ipaddress.speedtest.ui.fragment.FragmentSearch;
import com.lanlalin.myip.ipaddress.speedtest.ui.viewmodel.SearchViewModel;

import java.util.function.Consumer;

import androidx.appcompat.app.AlertDialog;
import app.background.MainHandlerHolder;
import app.background.TaskRunnable;
import app.ui.listener.DialogClickListener;
import app.ui.listener.DnsTestFragmentRef;
import app.ui.listener.SearchHolder;
import util.Checks;

public final class ActionConsumer implements Consumer {
    public final int mode;
    public final String value;

    public ActionConsumer(String value, int mode) {
        this.mode = mode;
        this.value = value;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.mode) {
            case 0: {
                DnsTestFragmentRef fragmentRef = (DnsTestFragmentRef) obj;
                boolean isEmpty = Checks.isEmpty(this.value);
                Fragment fragment = fragmentRef.fragment;
                // An empty value shows no dialog at all, so a blank row cannot open the action
                // list.
                if (!isEmpty) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(fragment.requireContext());
                    builder.setTitle(this.value);
                    builder.setItems(R.array.dns_actions,
                            new DialogClickListener(0, fragment, this.value));
                    builder.show();
                }
                return;
            }
            case 1: {
                SearchHolder searchHolder = (SearchHolder) obj;
                FragmentSearch fragmentSearch = searchHolder.fragment;
                // The task is queued on MainHandlerHolder.executor only while the search screen
                // is in recent mode; otherwise the tap does nothing.
                if (fragmentSearch.recentMode) {
                    SearchViewModel viewModel = fragmentSearch.searchViewModel;
                    MainHandlerHolder.executor.execute(new TaskRunnable(25, viewModel, this.value));
                }
                return;
            }
            default: {
                SearchHolder searchHolder = (SearchHolder) obj;
                FragmentSearch fragmentSearch = searchHolder.fragment;
                // The text is recorded as lastSearchText first, and then the search runs with the
                // same value.
                fragmentSearch.lastSearchText = this.value;
                fragmentSearch.performSearch(this.value);
            }
        }
    }
}
