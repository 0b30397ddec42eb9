/*
 * Routes FragmentHome's observed values to its views and view models, with type choosing the
 * branch and the cast. Ping results update the ping card and the history rows. The selected
 * address resets the ping card and fades it in. The address list rebuilds the history of other
 * hosts. LAN info fills the LAN view, and another value triggers a new geo IP request. Public IPv4
 * and IPv6 results, and their details, update the two address views and queue lookups. pingBinding
 * and pingListAdapter may be null, and the branches that use them skip those views when they are.
 */
package app.ui.listener;

import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.lifecycle.Observer;

import com.lanlalin.myip.ipaddress.speedtest.provider.geoip.IPResponse;
import com.lanlalin.myip.ipaddress.speedtest.ui.control.PingView;
import com.lanlalin.myip.ipaddress.speedtest.ui.fragment.FragmentHome;
import com.lanlalin.myip.ipaddress.speedtest.ui.viewmodel.HomeViewModel;

import app.callback.UiActionConsumer;
import util.Checks;
import app.database.AddressEntity;
import app.speedtest.list.HistoryPingAdapter;
import app.ui.util.MultiHandler;
import com.lanlalin.myip.ipaddress.speedtest.common.Result;
import geoip.GeoIpProvider;
import net.LanInfo;
import ping.PingResult;
import databinding.LayoutViewPingStatsBinding;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * One observer for several FragmentHome streams. type selects the branch and the cast applied to
 * the value.
 */
public final class HomeObserver implements Observer {

    /* Selects which of the fragment's observed values this instance handles. */
    public final int type;

    public final FragmentHome fragment;

    public HomeObserver(FragmentHome fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object value) {
        switch (this.type) {
            case 0:
                PingResult pingResult = (PingResult) value;
                HomeViewModel homeViewModel = this.fragment.homeViewModel;
                String host = pingResult.host;
                // Ping results for an empty host, or a host not in the home cache, are dropped.
                AddressEntity addressEntity = Checks.isEmpty(host) ? null : (AddressEntity) homeViewModel.cache.get(host);
                if (addressEntity != null) {
                    MultiHandler pingBinding = this.fragment.pingBinding;
                    if (pingBinding != null) {
                        ((PingView) pingBinding.second).setHostIfMatch(pingResult);
                    }
                    HistoryPingAdapter historyPingAdapter = this.fragment.pingListAdapter;
                    if (historyPingAdapter != null) {
                        String hostname = pingResult.host;
                        ((Map) historyPingAdapter.store).put(hostname, pingResult);
                        int position = 0;
                        while (true) {
                            ArrayList items = historyPingAdapter.items;
                            if (position >= items.size()) {
                                break;
                            }
                            if (((AddressEntity) items.get(position)).hostname.equalsIgnoreCase(hostname)) {
                                historyPingAdapter.notifyItemChanged(position);
                            }
                            position++;
                        }
                    }
                }
                return;

            case 1:
                // A null address only resets the ping card. A non-null one resets the card, runs
                // UiActionConsumer(7) on the chart's default series if there is one, fades the
                // content from alpha 0 to 1 over 1000 ms, and then sets the address.
                AddressEntity address = (AddressEntity) value;
                MultiHandler pingBinding = this.fragment.pingBinding;
                if (pingBinding != null) {
                    if (address != null) {
                        PingView pingView = (PingView) pingBinding.second;
                        LayoutViewPingStatsBinding viewBinding = pingView.binding;
                        viewBinding.content.setAlpha(0.0f);
                        pingView.reset();
                        Optional.ofNullable(viewBinding.chart.getDefaultSeries()).ifPresent(new UiActionConsumer(7));
                        viewBinding.content.animate().setInterpolator(new AccelerateDecelerateInterpolator()).setDuration(1000L).alpha(1.0f).start();
                        ((PingView) this.fragment.pingBinding.second).setAddress(address);
                        return;
                    }
                    ((PingView) pingBinding.second).reset();
                }
                return;

            case 2:
                List list = (List) value;
                // The ping view model is reset whenever this branch runs, even when the history
                // adapter is null.
                this.fragment.pingViewModel.reset();
                FragmentHome fragmentHome = this.fragment;
                HistoryPingAdapter historyAdapter = fragmentHome.pingListAdapter;
                if (historyAdapter != null) {
                    historyAdapter.items.clear();
                    historyAdapter.notifyDataSetChanged();
                    this.fragment.binding.pingOtherGroup.setVisibility(View.GONE);
                    // PingEmptyAddress is shown both for a null or empty list and for a list with
                    // no selected address.
                    PingStatus pingStatus = PingStatus.PingEmptyAddress;
                    if (list != null && list.size() != 0) {
                        AddressEntity selected = fragmentHome.homeViewModel.selectedAddress;
                        if (Checks.isNotNull(selected)) {
                            // A ViewStub is removed from its parent when inflated. So on the first
                            // run the stub is inflated with a listener that shows the selected
                            // address, and later runs update the existing view through
                            // showResultView.
                            if (fragmentHome.binding.viewStubPing.getParent() != null) {
                                fragmentHome.binding.viewStubPing.setOnInflateListener(new HomeViewStubListener(fragmentHome, selected, 0));
                                fragmentHome.binding.viewStubPing.inflate();
                            } else {
                                fragmentHome.showResultView(selected);
                            }

                        } else {
                            fragmentHome.showPingStatus(pingStatus);
                        }
                        ArrayList others = new ArrayList();

                        Iterator entries = list.iterator();
                        while (entries.hasNext()) {
                            AddressEntity candidate = (AddressEntity) entries.next();
                            // The selected entry is left out by id, and with no selection every
                            // entry is kept. For example, ids 1, 2 and 3 with 2 selected leave 1
                            // and 3.
                            if (!Checks.isNotNull(selected) || selected.getId() != candidate.getId()) {
                                others.add(candidate);
                            }
                        }
                        // startIpLookup runs in both cases. Only the group's visibility and the
                        // list contents differ.
                        if (others.size() == 0) {
                            fragmentHome.startIpLookup();
                        } else {
                            // Each entry is appended, and its new last index is passed to
                            // notifyItemInserted.
                            fragmentHome.binding.pingOtherGroup.setVisibility(View.VISIBLE);
                            Iterator additions = others.iterator();
                            while (additions.hasNext()) {
                                AddressEntity added = (AddressEntity) additions.next();
                                HistoryPingAdapter target = fragmentHome.pingListAdapter;
                                target.items.add(added);
                                target.notifyItemInserted(target.items.size() - 1);
                            }
                            fragmentHome.startIpLookup();
                        }
                    } else {
                        fragmentHome.showPingStatus(pingStatus);
                    }
                }
                return;

            case 3:
                this.fragment.binding.iplan.setData((LanInfo) value);
                return;

            case 4:
                // The value is ignored. Any emission triggers a new geo IP request.
                this.fragment.geoIpViewModel.requestGeoIp();
                return;

            case 5:
                Result firstResult = (Result) value;
                if (firstResult.isSuccessful()) {
                    String ipv4 = ((IPResponse) firstResult.getResult()).ip;
                    // updateState 1 receives the IP and 2 is cleared with null. The IP is then
                    // offered to pendingIps, and startLookup is called on the same repository.
                    this.fragment.binding.ipv4.updateState(1, ipv4);
                    this.fragment.binding.ipv4.updateState(2, null);
                    GeoIpProvider firstRepository = this.fragment.geoIpViewModel.geoIpRepository;
                    firstRepository.pendingIps.offer(ipv4);

                    firstRepository.startLookup();

                } else {
                    // On failure only state 1 is set to null. State 2 and the lookup queue are
                    // left unchanged.
                    this.fragment.binding.ipv4.updateState(1, null);
                }
                return;

            case 6:
                Result secondResult = (Result) value;
                if (secondResult.isSuccessful()) {
                    // Same steps as for IPv4, applied to binding.ipv6.
                    String ipv6 = ((IPResponse) secondResult.getResult()).ip;
                    this.fragment.binding.ipv6.updateState(1, ipv6);
                    this.fragment.binding.ipv6.updateState(2, null);
                    GeoIpProvider secondRepository = this.fragment.geoIpViewModel.geoIpRepository;
                    secondRepository.pendingIps.offer(ipv6);

                    secondRepository.startLookup();

                } else {
                    this.fragment.binding.ipv6.updateState(1, null);
                }
                return;

            case 7:
                Result firstDetails = (Result) value;
                if (firstDetails.isSuccessful()) {
                    // Details go to updateState 3, with null passed on failure.
                    this.fragment.binding.ipv4.updateState(3, firstDetails.getResult());
                    return;

                } else {
                    this.fragment.binding.ipv4.updateState(3, null);
                    return;
                }

            // Any type not listed above lands here and is handled as IPv6 details.
            default:
                Result secondDetails = (Result) value;
                if (secondDetails.isSuccessful()) {
                    this.fragment.binding.ipv6.updateState(3, secondDetails.getResult());
                    return;

                } else {
                    this.fragment.binding.ipv6.updateState(3, null);
                    return;
                }
        }
    }
}
