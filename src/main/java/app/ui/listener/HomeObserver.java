package app.ui.listener;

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
 * obj.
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
    public final void onChanged(Object obj) {
        switch (this.type) {
            case 0:
                PingResult pingResult = (PingResult) obj;
                HomeViewModel homeViewModel = this.fragment.homeViewModel;
                String host = pingResult.host;
                // Ping results for an empty host, or a host not in the home cache, are dropped.
                AddressEntity addressEntity = Checks.isEmpty(host) ? null : (AddressEntity) homeViewModel.cache.get(host);
                if (addressEntity != null) {
                    MultiHandler multiHandler = this.fragment.pingBinding;
                    if (multiHandler != null) {
                        ((PingView) multiHandler.second).setHostIfMatch(pingResult);
                    }
                    HistoryPingAdapter historyPingAdapter = this.fragment.pingListAdapter;
                    if (historyPingAdapter != null) {
                        String hostname = pingResult.host;
                        ((Map) historyPingAdapter.store).put(hostname, pingResult);
                        int position = 0;
                        while (true) {
                            ArrayList items = (ArrayList) historyPingAdapter.items;
                            if (position >= items.size()) {
                                break;
                            }
                            if (((AddressEntity) items.get(position)).hostname.equalsIgnoreCase(hostname)) {
                                historyPingAdapter.notifyItemChanged(position);
                            }
                            position++;
                        }
                        return;
                    }
                    return;
                }
                return;

            case 1:
                AddressEntity address = (AddressEntity) obj;
                MultiHandler pingHolder = this.fragment.pingBinding;
                if (pingHolder != null) {
                    if (address != null) {
                        PingView pingView = (PingView) pingHolder.second;
                        LayoutViewPingStatsBinding viewBinding = pingView.binding;
                        // Content is hidden and reset before the new address is set, then faded
                        // back to full opacity over 1000 ms.
                        viewBinding.content.setAlpha(0.0f);
                        pingView.reset();
                        Optional.ofNullable(viewBinding.chart.getDefaultSeries()).ifPresent(new UiActionConsumer(7));
                        viewBinding.content.animate().setInterpolator(new AccelerateDecelerateInterpolator()).setDuration(1000L).alpha(1.0f).start();
                        ((PingView) this.fragment.pingBinding.second).setAddress(address);
                        return;
                    }
                    ((PingView) pingHolder.second).reset();
                    return;
                }
                return;

            case 2:
                List list = (List) obj;
                this.fragment.pingViewModel.reset();
                FragmentHome fragmentHome = this.fragment;
                HistoryPingAdapter historyAdapter = fragmentHome.pingListAdapter;
                if (historyAdapter != null) {
                    ((ArrayList) historyAdapter.items).clear();
                    historyAdapter.notifyDataSetChanged();
                    this.fragment.binding.pingOtherGroup.setVisibility(8);
                    PingStatus pingStatus = PingStatus.PingEmptyAddress;
                    if (list != null && list.size() != 0) {
                        AddressEntity selected = fragmentHome.homeViewModel.selectedAddress;
                        if (Checks.isNotNull(selected)) {
                            // A ViewStub that still has a parent is not yet inflated, so it is
                            // inflated with a listener carrying the selection. Otherwise the
                            // result view is shown directly.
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
                            // The selected address is left out of the history by id. With no
                            // selection, every entry is kept.
                            if (!Checks.isNotNull(selected) || selected.getId() != candidate.getId()) {
                                others.add(candidate);
                            }
                        }
                        // startIpLookup runs whether or not any history entries remain.
                        if (others.size() == 0) {
                            fragmentHome.startIpLookup();
                        } else {
                            // 0 is View.VISIBLE. Each entry is appended, and its new last index is
                            // passed to notifyItemInserted.
                            fragmentHome.binding.pingOtherGroup.setVisibility(0);
                            Iterator additions = others.iterator();
                            while (additions.hasNext()) {
                                AddressEntity added = (AddressEntity) additions.next();
                                HistoryPingAdapter target = fragmentHome.pingListAdapter;
                                ((ArrayList) target.items).add(added);
                                target.notifyItemInserted(((ArrayList) target.items).size() - 1);
                            }
                            fragmentHome.startIpLookup();
                        }
                    } else {
                        fragmentHome.showPingStatus(pingStatus);
                    }
                }
                return;

            case 3:
                this.fragment.binding.iplan.setData((LanInfo) obj);
                return;

            case 4:
                this.fragment.geoIpViewModel.requestGeoIp();
                return;

            case 5:
                Result firstResult = (Result) obj;
                if (firstResult.isSuccessful()) {
                    // Item 2 is cleared, and the IP is offered to pendingIps before startLookup is
                    // called. On failure, only item 1 is cleared.
                    String firstIp = ((IPResponse) firstResult.getResult()).ip;
                    this.fragment.binding.ipv4.updateState(1, firstIp);
                    this.fragment.binding.ipv4.updateState(2, null);
                    GeoIpProvider firstRepository = this.fragment.geoIpViewModel.geoIpRepository;
                    firstRepository.pendingIps.offer(firstIp);

                    firstRepository.startLookup();

                } else {
                    this.fragment.binding.ipv4.updateState(1, null);
                }
                return;

            case 6:
                Result secondResult = (Result) obj;
                if (secondResult.isSuccessful()) {
                    // Same steps as the first IP, applied to secondIpView.
                    String secondIp = ((IPResponse) secondResult.getResult()).ip;
                    this.fragment.binding.ipv6.updateState(1, secondIp);
                    this.fragment.binding.ipv6.updateState(2, null);
                    GeoIpProvider secondRepository = this.fragment.geoIpViewModel.geoIpRepository;
                    secondRepository.pendingIps.offer(secondIp);

                    secondRepository.startLookup();

                } else {
                    this.fragment.binding.ipv6.updateState(1, null);
                }
                return;

            case 7:
                Result firstDetails = (Result) obj;
                // Item 3 gets the lookup result, or null on failure.
                if (firstDetails.isSuccessful()) {
                    this.fragment.binding.ipv4.updateState(3, firstDetails.getResult());
                    return;

                } else {
                    this.fragment.binding.ipv4.updateState(3, null);
                    return;
                }

            default:
                Result secondDetails = (Result) obj;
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
