/*
 * Turns FragmentDnsTest's observed values into view updates, with type choosing the branch and the
 * cast. Start and run results set progress labels, a pending retry message and the view state.
 * Progress pairs update the percentage, test counter and server count. Sections and result maps go
 * straight to the fragment. A loaded result stops a running test and shows the stored section.
 * Batches of geo lookups refresh list entries and the two distinct-value counters. The branches
 * share the fragment's pendingMessage, seenKeys, serverGeoInfo and resultAdapter, and most of them
 * write to its binding.
 */
package app.ui.listener;

import android.util.Pair;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.lanlalin.myip.ipaddress.speedtest.R;
import com.lanlalin.myip.ipaddress.speedtest.provider.local.dnstest.DnsTestSection;
import com.lanlalin.myip.ipaddress.speedtest.ui.fragment.FragmentDnsTest;

import util.Checks;
import app.core.RetryState;
import app.state.ViewStates;
import app.speedtest.list.FilterPredicate;
import app.speedtest.list.IpEntry;
import com.lanlalin.myip.ipaddress.speedtest.common.Result;
import geoip.GeoIpInfo;
import geoip.ResultMapper;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.stream.Stream;

/**
 * One observer class serves several FragmentDnsTest streams. The constructor's type picks the
 * branch, and the value is cast to that branch's type, so a mismatched type throws
 * ClassCastException.
 */
public final class DnsTestObserver implements Observer {

    /* Selects which of the fragment's observed values this instance handles. */
    public final int type;

    /**
     * Fragment whose views and state every branch updates.
     */
    public final FragmentDnsTest fragment;

    public DnsTestObserver(FragmentDnsTest fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object value) {
        FragmentDnsTest fragmentDnsTest = this.fragment;
        switch (this.type) {
            // Start result. On failure, unknown host and socket timeout both map to
            // error_no_internet, and any other non-null error maps to dns_test_error_start. A null
            // exception leaves pendingMessage untouched, but IDLE is still set.
            case 3:
                Result startResult = (Result) value;
                // Results are hidden before either outcome of the start is handled.
                fragmentDnsTest.setResultsVisible(false);
                if (!startResult.isSuccessful()) {
                    Exception startError = startResult.getException();
                    RetryState retryState = fragmentDnsTest.pendingMessage;
                    if (startError instanceof UnknownHostException
                            || startError instanceof SocketTimeoutException) {
                        retryState.pending = true;
                        retryState.messageResId = R.string.error_no_internet;
                    } else if (startError != null) {
                        retryState.pending = true;
                        retryState.messageResId = R.string.dns_test_error_start;
                    }
                    fragmentDnsTest.setViewState(ViewStates.IDLE);
                    return;
                }

                // A successful true result shows the test progress labels with an N/A major value.
                // A false result shows the connecting status and passes true as setProgressState's
                // second argument.
                if (((Boolean) startResult.getResult()).booleanValue()) {
                    fragmentDnsTest.binding.lbProgress.setMinorFormat(R.string.dns_test_progress);
                    fragmentDnsTest.binding.lbProgress.setMajorFormat(R.string.na);
                    fragmentDnsTest.setProgressState(0, false);
                    return;
                }

                fragmentDnsTest.binding.lbProgress.setMinorFormat(R.string.dns_test_status);
                fragmentDnsTest.binding.lbProgress.setMajorFormat(R.string.connecting);
                fragmentDnsTest.setProgressState(0, true);
                return;

            // Progress update: pair.first is an Integer percentage and pair.second the test count.
            // For example, the pair (42, 130) puts the percent_int text for 42 on the label and
            // the FAB, sets progress to 42 and shows 130 in the test counter.
            case 2:
                Pair pair = (Pair) value;
                String format = fragmentDnsTest.getResources().getString(R.string.percent_int, pair.first);
                fragmentDnsTest.binding.lbProgress.setMajorText(format);
                fragmentDnsTest.setProgressState(((Integer) pair.first).intValue(), false);
                fragmentDnsTest.binding.fab.setText(format);
                fragmentDnsTest.binding.fab.setExtended(true);
                fragmentDnsTest.binding.lbTestCounter.setMajorText(String.valueOf(pair.second));
                // Servers found comes from the size of seenKeys, not from the pair.
                fragmentDnsTest.binding.lbServerFound.setMajorText(String.valueOf(fragmentDnsTest.seenKeys.size()));
                return;

            case 4:
                DnsTestSection dnsTestSection = (DnsTestSection) value;
                fragmentDnsTest.showSection(dnsTestSection);
                return;

            case 5:
                Result runResult = (Result) value;
                fragmentDnsTest.setProgressState(0, false);
                // A CancellationException is treated like success here, so a cancelled test gets
                // no error message and goes on to the empty-results check.
                if (!runResult.isSuccessful() && !(runResult.getException() instanceof CancellationException)) {
                    Exception runError = runResult.getException();
                    RetryState retryState = fragmentDnsTest.pendingMessage;
                    if (runError instanceof UnknownHostException
                            || runError instanceof SocketTimeoutException) {
                        retryState.pending = true;
                        retryState.messageResId = R.string.error_no_internet;
                    } else {
                        retryState.pending = true;
                        retryState.messageResId = R.string.dns_test_error_running;
                    }

                } else {
                    LiveData resultsData = fragmentDnsTest.dnsTestViewModel.testResults;
                    // When testResults holds null or an empty map, both the section and the
                    // results are cleared by passing null.
                    if (!Checks.isNotNull(resultsData.getValue()) || ((Map) resultsData.getValue()).isEmpty()) {
                        fragmentDnsTest.showSection(null);
                        fragmentDnsTest.updateResults(null);
                    }
                }
                // This runs on every outcome. DnsTestTask 7 is queued on recyclerView rather than
                // run here.
                fragmentDnsTest.setViewState(ViewStates.FINISHED);
                fragmentDnsTest.binding.recyclerView.post(new DnsTestTask(fragmentDnsTest, 7));
                return;

            case 1:
                // A full results map is handed to updateResults as is.
                Map map = (Map) value;
                fragmentDnsTest.updateResults(map);
                return;

            // Loaded result. A still-running test is stopped before the section is shown. A failed
            // load only switches to IDLE, and DnsTestTask 1 is posted either way.
            default:
                Result loadResult = (Result) value;
                if (fragmentDnsTest.dnsTestViewModel.dnsTester.running.get()) {
                    fragmentDnsTest.dnsTestViewModel.dnsTester.stop(null);
                }

                if (loadResult.isSuccessful()) {
                    fragmentDnsTest.showSection((DnsTestSection) loadResult.getResult());
                    // The loaded section's entries fill the result list as well as the section
                    // view.
                    fragmentDnsTest.updateResults(((DnsTestSection) loadResult.getResult()).entries);
                } else {
                    fragmentDnsTest.setViewState(ViewStates.IDLE);
                }

                fragmentDnsTest.binding.recyclerView.post(new DnsTestTask(fragmentDnsTest, 1));
                return;

            case 0:
                // Batch of geo lookups: each Pair holds a server key (String) and its lookup
                // Result. An empty list returns before any entry or counter changes.
                List list = (List) value;
                fragmentDnsTest.getClass();
                if (list.size() == 0) {
                    return;
                }

                Iterator iterator = list.iterator();
                while (true) {
                    if (!iterator.hasNext()) {
                        // Counts are recomputed from serverGeoInfo once the whole batch is
                        // applied, not per entry. A null or empty map shows 0 for both.
                        HashMap pending = fragmentDnsTest.serverGeoInfo;
                        if (pending == null || pending.size() == 0) {
                            fragmentDnsTest.binding.lbCountryFound.setMajorText("0");
                            fragmentDnsTest.binding.lbISPFound.setMajorText("0");
                            return;
                        }

                        // Counts distinct non-empty values; only the keys matter.
                        HashMap distinct = new HashMap();
                        Iterator asnIterator = fragmentDnsTest.serverGeoInfo.values().iterator();
                        while (asnIterator.hasNext()) {
                            GeoIpInfo asnInfo = (GeoIpInfo) asnIterator.next();
                            // A missing asnCode defaults to the empty string and is skipped.
                            if (Checks.isNotEmpty((String) asnInfo.values.getOrDefault("asnCode", ""))) {
                                distinct.putIfAbsent((String) asnInfo.values.getOrDefault("asnCode", ""), null);
                            }
                        }

                        // The number of distinct asnCode values goes to lbCountryFound. For
                        // example, codes A, A and B give 2.
                        fragmentDnsTest.binding.lbCountryFound.setMajorText(String.valueOf(distinct.size()));
                        // The same map is cleared and reused to count distinct getAsn values for
                        // lbISPFound.
                        distinct.clear();
                        Iterator ispIterator = fragmentDnsTest.serverGeoInfo.values().iterator();
                        while (ispIterator.hasNext()) {
                            GeoIpInfo ispInfo = (GeoIpInfo) ispIterator.next();
                            if (Checks.isNotEmpty(ispInfo.getAsn())) {
                                distinct.putIfAbsent(ispInfo.getAsn(), null);
                            }
                        }

                        fragmentDnsTest.binding.lbISPFound.setMajorText(String.valueOf(distinct.size()));
                        return;
                    }

                    Pair next = (Pair) iterator.next();
                    // Keys not in seenKeys are skipped. For a known key, the adapter's first item
                    // passing FilterPredicate is mapped by ResultMapper(15) into an IpEntry. If no
                    // item matches, a new IpEntry for the key is used.
                    if (fragmentDnsTest.seenKeys.containsKey((String) next.first)) {
                        Stream matches = fragmentDnsTest.resultAdapter.items.stream()
                            .filter(new FilterPredicate((String) next.first, 0));
                        ResultMapper resultMapper = new ResultMapper(15);
                        IpEntry ipEntry = (IpEntry) matches.findFirst().map(resultMapper).orElse(new IpEntry((String) next.first));

                        ipEntry.loading = false;
                        Result lookup = (Result) next.second;
                        // Loading ends on either outcome. Only successful lookups enter
                        // serverGeoInfo, and putIfAbsent keeps the first result stored for a key.
                        if (lookup.isSuccessful()) {
                            ipEntry.setInfo((GeoIpInfo) lookup.getResult());
                            fragmentDnsTest.serverGeoInfo.putIfAbsent((String) next.first, (GeoIpInfo) lookup.getResult());
                        } else {
                            ipEntry.setInfo(null);
                        }

                        // upsertItem puts the updated entry back into the adapter.
                        fragmentDnsTest.resultAdapter.upsertItem(ipEntry);
                    }
                }
        }
    }
}
