/*
 * A Hilt-wired screen that shows the device's LAN, IPv4 and IPv6 address details, with a
 * horizontal list of ping results to saved addresses when the ping service is available. onCreate
 * fetches six view models, three shared with the activity and three scoped to this fragment.
 * onCreateView builds the binding, registers HomeObserver callbacks on their LiveData, starts the
 * LAN scan and geo-IP request, and then shows either the ping list or a placeholder. onResume
 * starts a ping run over the cached addresses, and onPause stops it and saves the selected address
 * on a background executor. The popup menu works on the IPv4 or IPv6 address, as chosen by
 * ipv4ViewSelected.
 */
package com.lanlalin.myip.ipaddress.speedtest.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProvider.Factory;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import api.LayoutViewStubPingPlaceholderBinding;

import app.address.AddressTask;
import app.background.TaskRunnable;
import app.callback.UiActionConsumer;
import app.database.AddressEntity;
import app.speedtest.list.HistoryPingAdapter;
import app.ui.listener.BaseFragment;
import app.ui.listener.HomeClickListener;
import app.ui.listener.FragmentHomeInjector;
import app.ui.listener.HomeMenuListener;
import app.ui.listener.HomeObserver;
import app.ui.listener.HomeRef;
import app.ui.listener.HomeViewStubListener;
import app.ui.listener.PingStatus;
import app.ui.util.MultiHandler;
import com.lanlalin.myip.ipaddress.speedtest.common.Result;
import app.utils.AppUtils;

import com.lanlalin.myip.ipaddress.speedtest.R;
import com.lanlalin.myip.ipaddress.speedtest.ui.control.IPDataView;
import com.lanlalin.myip.ipaddress.speedtest.ui.control.LanDataView;
import com.lanlalin.myip.ipaddress.speedtest.ui.control.PingView;
import com.lanlalin.myip.ipaddress.speedtest.ui.viewmodel.ConfigViewModel;
import com.lanlalin.myip.ipaddress.speedtest.ui.viewmodel.GeoIpViewModel;
import com.lanlalin.myip.ipaddress.speedtest.ui.viewmodel.HomeViewModel;
import com.lanlalin.myip.ipaddress.speedtest.ui.viewmodel.LanViewModel;
import com.lanlalin.myip.ipaddress.speedtest.ui.viewmodel.PingViewModel;
import com.lanlalin.myip.ipaddress.speedtest.ui.viewmodel.SearchViewModel;


import app.background.MainHandlerHolder;

import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.internal.GeneratedComponentManager;

import databinding.HomeBinding;

import geoip.GeoIpInfo;

import java.util.Collection;
import java.util.HashMap;
import java.util.Optional;

import net.galtator.PingConfig;
import net.galtator.PingService;
import net.galtator.PingTask;

import app.common.CommonUtils;

import util.Checks;

import androidx.viewbinding.ViewBindings;
import androidx.navigation.Navigation;

/**
 * Acts as its own popup-menu listener, because showContextMenu registers this. It also exposes a
 * component that is built lazily by generatedComponent.
 */
public class FragmentHome extends BaseFragment implements PopupMenu.OnMenuItemClickListener, GeneratedComponentManager<Object> {
    public GeoIpViewModel geoIpViewModel;
    public PingViewModel pingViewModel;
    public HomeViewModel homeViewModel;
    public SearchViewModel searchViewModel;
    public ConfigViewModel configViewModel;
    public LanViewModel lanViewModel;
    /**
     * Holds a FrameLayout in first, which showResultView posts to, and a PingView in second, which
     * onPause resets. It is null whenever no ping view is bound, and onDestroyView clears it.
     */
    public MultiHandler pingBinding;
    /**
     * Stays null until the placeholder stub is inflated. While it is null, updatePingView switches
     * visibility but leaves the texts and button alone.
     */
    public LayoutViewStubPingPlaceholderBinding placeholderBinding;
    /**
     * Created only when ping is available, so it stays null when pingDisabled is true.
     */
    public HistoryPingAdapter pingListAdapter;
    /**
     * Valid only between onCreateView and onDestroyView. Methods that touch views must run in that
     * window, or they throw a NullPointerException.
     */
    public HomeBinding binding;
    /**
     * Created once by initComponentContext and reused by getContext and the onAttach checks.
     */
    public ContextWrapper componentContext;
    public final Object componentLock = new Object();
    public boolean getContextFixDisabled;
    /**
     * Volatile, and paired with componentLock for the double-checked creation in
     * generatedComponent.
     */
    public volatile FragmentComponentManager componentManager;
    /**
     * Guards the one-time injector cast, so it runs on the first of either onAttach overload.
     */
    public boolean injected;
    /**
     * Set in onCreateView from the ping service status. When true, startIpLookup and the ping
     * teardown in onPause are skipped.
     */
    public boolean pingDisabled = false;
    /**
     * False by default, so menu actions use the IPv6 address until this flag is set to true.
     */
    public boolean ipv4ViewSelected = false;

    /**
     * A single kept instance, so onPause can remove the exact observer that startIpLookup
     * registered on latency.
     */
    public final HomeObserver pingObserver = new HomeObserver(this, 0);

    public FragmentHome() {
        injected = false;
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater baseLayoutInflater = super.onGetLayoutInflater(bundle);
        // Clones the inflater with the component context wrapper, so views inflated through it see
        // this fragment's context.
        return baseLayoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(baseLayoutInflater, this));
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Runs on every resume. startIpLookup returns early when ping is disabled, a run is
        // already active, or no addresses are cached.
        startIpLookup();
    }

    @Override
    public final void onPause() {
        // The latency observer and ping run exist only when ping is enabled, so the teardown is
        // skipped otherwise.
        if (!pingDisabled) {
            pingViewModel.stopPingIfRunning();
            pingViewModel.latency.removeObserver(pingObserver);
            if (pingBinding != null)
                ((PingView) pingBinding.second).reset();
        }
        // The selected address is written out with AddressTask on the background executor, off the
        // main thread, before the fragment pauses.
        AddressEntity selectedAddress = homeViewModel.selectedAddress;
        if (selectedAddress != null) {
            MainHandlerHolder.executor.execute(
                    new AddressTask(homeViewModel.addressRepository, selectedAddress, 0));
        }
        super.onPause();
    }

    public final void showPingStatus(PingStatus pingStatus) {
        // A ViewStub detaches from its parent once inflated, so a null parent means the
        // placeholder layout already exists.
        boolean isInflated = binding.viewStubPingPlaceholder.getParent() == null;
        if (!isInflated) {
            // On first use, pingStatus goes to the inflate listener and the method returns without
            // calling updatePingView itself.
            binding.viewStubPingPlaceholder.setOnInflateListener(new HomeViewStubListener(this, pingStatus, 1));
            binding.viewStubPingPlaceholder.inflate();
            return;
        }
        // The stub is already inflated, so the status is applied directly.
        updatePingView(pingStatus);
    }

    /**
     * Runs at most once; getContextFixDisabled is taken from the same base context as the wrapper.
     */
    public final void initComponentContext() {
        if (componentContext == null) {
            componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            getContextFixDisabled = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    public final void showResultView(AddressEntity addressEntity) {
        // The TaskRunnable is queued on the ping frame's message queue, so it runs on the main
        // thread after the current pass. It is skipped when no ping view is bound.
        if (pingBinding != null)
            ((FrameLayout) pingBinding.first).post(new TaskRunnable(22, this, addressEntity));
        // This is the reverse of updatePingView: the ping stub is shown and the placeholder
        // hidden.
        binding.viewStubPingPlaceholder.setVisibility(View.GONE);
        binding.viewStubPing.setVisibility(View.VISIBLE);
    }

    public final void updatePingView(PingStatus pingStatus) {
        // The placeholder is always shown here, even when placeholderBinding is still null.
        binding.viewStubPingPlaceholder.setVisibility(View.VISIBLE);
        binding.viewStubPing.setVisibility(View.GONE);
        if (placeholderBinding != null) {
            // PingUnavailable hides the add-favorite button and shows the connection error in the
            // secondary colour. Any other status shows the no-default-address prompt in the
            // primary colour and wires the button.
            if (pingStatus == PingStatus.PingUnavailable) {
                placeholderBinding.btnAddFavorite.setVisibility(View.GONE);
                placeholderBinding.message.setText(R.string.error_ping_test_conn);
                placeholderBinding.message.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_text_secondary));
            } else {
                placeholderBinding.message.setText(R.string.no_default_address);
                placeholderBinding.message.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_text_primary));
                placeholderBinding.btnAddFavorite.setOnClickListener(new HomeClickListener(this, 3));
                placeholderBinding.btnAddFavorite.setVisibility(View.VISIBLE);
            }
        }
    }

    public final void copyToClipboard(String text) {
        // The toast appears only when copyText returns true.
        if (CommonUtils.copyText(requireContext(), text)) {
            Toast.makeText(requireContext(), R.string.copied, Toast.LENGTH_SHORT).show();
        }
    }

    public final void showContextMenu(View view) {
        // The menu is anchored to the tapped view and aligned to its end edge. Its item clicks are
        // routed back to onMenuItemClick.
        PopupMenu popupMenu = new PopupMenu(requireContext(), view, Gravity.END, 0, R.style.Widget_App_PopupMenu);
        popupMenu.setForceShowIcon(true);
        popupMenu.inflate(R.menu.home_context_menu);
        popupMenu.setOnMenuItemClickListener(this);
        popupMenu.show();
    }

    public final void startIpLookup() {
        if (pingDisabled) return;
        // A ping id of -1 means the ping service is not running
        int sessionId = pingViewModel.pingService.pinger.pingId;
        if (sessionId != -1) return;
        // The cache values are treated as AddressEntity through an unchecked cast of the raw
        // HashMap.
        HashMap cache = homeViewModel.cache;
        if (cache.isEmpty()) return;
        // Every cached entity becomes a ping host. The config is stored on the view model before
        // the run starts.
        PingConfig pingConfig = new PingConfig();
        for (AddressEntity entity : (Collection<AddressEntity>) cache.values())
            pingConfig.hosts.add(entity);
        pingConfig.ipNetwork = "ip";
        pingViewModel.pingConfig = pingConfig;
        PingService pingService = pingViewModel.pingService;
        // A second pingId check just before queuing the PingTask on the background executor.
        if (pingService.pinger.pingId == -1) {
            MainHandlerHolder.executor.execute(new PingTask(pingService, pingConfig, 0));
        }
        // Bound to the view lifecycle. Because onPause removes this observer, each resume adds it
        // again.
        pingViewModel.latency.observe(getViewLifecycleOwner(), pingObserver);
    }

    @Override
    public final Object generatedComponent() {
        // The first null check avoids locking on later calls. The second, under componentLock,
        // ensures only one FragmentComponentManager is ever created.
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = new FragmentComponentManager(this);
                }
            }
        }
        return componentManager.generatedComponent();
    }

    @Override
    public final Factory getDefaultViewModelProviderFactory() {
        // The default ViewModel factory is wrapped, so view models created through it go through
        // the component's factory.
        return CommonUtils.wrapViewModelFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public final Context getContext() {
        // Returns null only when there is no base context and Hilt's get-context fix is not
        // disabled; otherwise the wrapper is created once and reused.
        if (super.getContext() == null && !getContextFixDisabled) {
            return null;
        }
        // Builds the wrapper on first access, so callers of getContext always get the same
        // component context.
        initComponentContext();
        return componentContext;
    }

    /**
     * With the IPv4 view selected this works on ipv4Address, otherwise on ipv6Address; each is read
     * under geoIpViewModel.lock.
     */
    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        // If the selected address is empty, a toast is shown and true is returned, marking the
        // click as handled without running any action.
        if (ipv4ViewSelected) {
            String ipv4Address;
            synchronized (geoIpViewModel.lock) {
                ipv4Address = geoIpViewModel.ipv4Address;
            }
            if (Checks.isEmpty(ipv4Address)) {
                Toast.makeText(requireContext(), R.string.home_no_ip_is_detected, Toast.LENGTH_SHORT).show();
                return true;
            }
        }
        if (!ipv4ViewSelected) {
            String ipv6Address;
            synchronized (geoIpViewModel.lock) {
                ipv6Address = geoIpViewModel.ipv6Address;
            }
            if (Checks.isEmpty(ipv6Address)) {
                Toast.makeText(requireContext(), R.string.home_no_ip_is_detected, Toast.LENGTH_SHORT).show();
                return true;
            }
        }

        // The address is read again under the lock for the actions below.
        String address;
        if (ipv4ViewSelected) {
            synchronized (geoIpViewModel.lock) {
                address = geoIpViewModel.ipv4Address;
            }
        } else {
            synchronized (geoIpViewModel.lock) {
                address = geoIpViewModel.ipv6Address;
            }
        }
        if (item.getItemId() == R.id.action_copy) {
            // Geo details are cached by address string. A null result means nothing has been
            // fetched for this address, so only a toast is shown.
            GeoIpInfo geoIpInfo = (GeoIpInfo) geoIpViewModel.cache.get(address);
            if (geoIpInfo == null) {
                Toast.makeText(requireContext(), R.string.home_no_ip_information, Toast.LENGTH_SHORT).show();
                return true;
            }
            copyToClipboard(CommonUtils.formatGeoInfo(requireContext(), address, geoIpInfo));
            return true;
        }
        if (item.getItemId() == R.id.action_copy_address) {
            // Copies the bare address. copyToClipboard decides whether the copied toast appears.
            copyToClipboard(address);
            return true;
        }
        if (item.getItemId() == R.id.action_look_up) {
            // The search is started before navigating. findNavController throws when no
            // NavController is attached to the root or its parents, and that case becomes an empty
            // Optional, so navigation is skipped.
            searchViewModel.search(address);
            FrameLayout root = binding.root;
            Optional optional;
            try {
                optional = Optional.of(Navigation.findNavController(root));
            } catch (Exception e) {
                optional = Optional.empty();
            }
            // The controller is handed to a UiActionConsumer only when it was found.
            optional.ifPresent(new UiActionConsumer(10));
            return true;
        }
        // Unknown items return false, so the click is not treated as handled.
        return false;
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper currentContext = componentContext;
        // On the first attach componentContext is null, so the check passes. Later, it fails if
        // the wrapper belongs to a different activity.
        boolean sameActivity = currentContext == null
                || FragmentComponentManager.findActivity(currentContext) == activity;
        AppUtils.checkState(sameActivity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        // The wrapper is created before the injector cast, which needs generatedComponent.
        initComponentContext();
        if (!injected) {
            injected = true;
            // Checks that the component is this fragment's injector
            ((FragmentHomeInjector) generatedComponent()).getClass();
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // This overload skips the same-activity check and only ensures the wrapper exists and the
        // cast runs once.
        initComponentContext();
        if (!injected) {
            injected = true;
            // Checks that the component is this fragment's injector
            ((FragmentHomeInjector) generatedComponent()).getClass();
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The first three view models are scoped to the activity, so other screens see the same
        // instances.
        geoIpViewModel = new ViewModelProvider(requireActivity()).get(GeoIpViewModel.class);
        pingViewModel = new ViewModelProvider(requireActivity()).get(PingViewModel.class);
        searchViewModel = new ViewModelProvider(requireActivity()).get(SearchViewModel.class);
        // These three are scoped to this fragment and are recreated with it.
        homeViewModel = new ViewModelProvider(this).get(HomeViewModel.class);
        configViewModel = new ViewModelProvider(this).get(ConfigViewModel.class);
        lanViewModel = new ViewModelProvider(this).get(LanViewModel.class);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment manager adds the returned root itself.
        View rootView = layoutInflater.inflate(R.layout.fragment_home, viewGroup, false);
        // Each lookup first records its id in missingId, so a failure can report which view was
        // absent.
        int missingId = R.id.content;
        LinearLayout content = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.content);
        if (content != null) {
            missingId = R.id.ip_view_lan;
            FrameLayout viewLan = (FrameLayout) ViewBindings.findChildViewById(rootView, R.id.ip_view_lan);
            if (viewLan != null) {
                missingId = R.id.ip_view_v4;
                FrameLayout viewV4 = (FrameLayout) ViewBindings.findChildViewById(rootView, R.id.ip_view_v4);
                if (viewV4 != null) {
                    missingId = R.id.ip_view_v6;
                    FrameLayout viewV6 = (FrameLayout) ViewBindings.findChildViewById(rootView, R.id.ip_view_v6);
                    if (viewV6 != null) {
                        missingId = R.id.iplan;
                        LanDataView iplan = (LanDataView) ViewBindings.findChildViewById(rootView, R.id.iplan);
                        if (iplan != null) {
                            missingId = R.id.ipv4;
                            IPDataView ipv4 = (IPDataView) ViewBindings.findChildViewById(rootView, R.id.ipv4);
                            if (ipv4 != null) {
                                missingId = R.id.ipv6;
                                IPDataView ipv6 = (IPDataView) ViewBindings.findChildViewById(rootView, R.id.ipv6);
                                if (ipv6 != null) {
                                    missingId = R.id.pingOtherGroup;
                                    LinearLayout pingOtherGroup = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.pingOtherGroup);
                                    if (pingOtherGroup != null) {
                                        missingId = R.id.recycler_view;
                                        RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, R.id.recycler_view);
                                        if (recyclerView != null) {
                                            missingId = R.id.statusBarOpacity;
                                            View statusBarOpacity = ViewBindings.findChildViewById(rootView, R.id.statusBarOpacity);
                                            if (statusBarOpacity != null) {
                                                missingId = R.id.swipeLayout;
                                                SwipeRefreshLayout swipeLayout = (SwipeRefreshLayout) ViewBindings.findChildViewById(rootView, R.id.swipeLayout);
                                                if (swipeLayout != null) {
                                                    missingId = R.id.viewStubPing;
                                                    ViewStub viewStubPing = (ViewStub) ViewBindings.findChildViewById(rootView, R.id.viewStubPing);
                                                    if (viewStubPing != null) {
                                                        missingId = R.id.viewStubPingPlaceholder;
                                                        ViewStub viewStubPingPlaceholder = (ViewStub) ViewBindings.findChildViewById(rootView, R.id.viewStubPingPlaceholder);
                                                        if (viewStubPingPlaceholder != null) {
                                                            FrameLayout root = (FrameLayout) rootView;
                                                            // All fourteen views were found, so the binding is
                                                            // assembled from them.
                                                            binding = new HomeBinding(root, content, viewLan, viewV4, viewV6, iplan, ipv4, ipv6, pingOtherGroup, recyclerView, statusBarOpacity, swipeLayout, viewStubPing, viewStubPingPlaceholder);

                                                            HomeMenuListener listener = new HomeMenuListener(this);
                                                            // Window insets for the root go to a
                                                            // HomeMenuListener.
                                                            ViewCompat.setOnApplyWindowInsetsListener(root, listener);

                                                            // LAN info and scan errors are observed before the
                                                            // scan starts, tied to the view lifecycle.
                                                            lanViewModel.lanInfo.observe(getViewLifecycleOwner(), new HomeObserver(this, 3));
                                                            lanViewModel.scanError.observe(getViewLifecycleOwner(), new HomeObserver(this, 4));
                                                            lanViewModel.startScan();

                                                            // Both address results and both geo results are
                                                            // observed before requestGeoIp starts loading them.
                                                            geoIpViewModel.ipv4Result.observe(getViewLifecycleOwner(), new HomeObserver(this, 5));
                                                            geoIpViewModel.ipv6Result.observe(getViewLifecycleOwner(), new HomeObserver(this, 6));
                                                            geoIpViewModel.ipv4GeoResult.observe(getViewLifecycleOwner(), new HomeObserver(this, 7));
                                                            geoIpViewModel.ipv6GeoResult.observe(getViewLifecycleOwner(), new HomeObserver(this, 8));
                                                            geoIpViewModel.requestGeoIp();

                                                            // The pull distance needed to refresh is 150 dp,
                                                            // converted to pixels for this screen.
                                                            binding.swipeLayout.setDistanceToTriggerSync(AppUtils.dpToPx(requireContext(), 150));
                                                            // A separate HomeMenuListener instance handles
                                                            // refresh, apart from the one used for insets.
                                                            binding.swipeLayout.setOnRefreshListener(new HomeMenuListener(this));
                                                            // Each address panel gets a HomeClickListener with
                                                            // its own kind: 1 for IPv4, 2 for IPv6 and 0 for
                                                            // LAN.
                                                            binding.ipViewV4.setOnClickListener(new HomeClickListener(this, 1));
                                                            binding.ipViewV6.setOnClickListener(new HomeClickListener(this, 2));
                                                            binding.ipViewLan.setOnClickListener(new HomeClickListener(this, 0));

                                                            // Status 3 means ping is unavailable
                                                            pingDisabled = pingViewModel.pingService.getStatus() == 3;
                                                            if (pingDisabled) {
                                                                // With ping unavailable, no adapter or address
                                                                // observers are set up, and only the placeholder
                                                                // shows.
                                                                showPingStatus(PingStatus.PingUnavailable);
                                                            } else {
                                                                // The ping list scrolls horizontally, and item
                                                                // callbacks reach this fragment through HomeRef.
                                                                pingListAdapter = new HistoryPingAdapter(requireContext(), 1);
                                                                AppUtils.setupRecyclerView(this.binding.recyclerView, RecyclerView.HORIZONTAL, pingListAdapter);
                                                                pingListAdapter.callback = new HomeRef(this);
                                                                // The selected address and the home address list are
                                                                // observed only when ping works.
                                                                homeViewModel.selectedAddressData.observe(getViewLifecycleOwner(), new HomeObserver(this, 1));
                                                                homeViewModel.homeAddresses.observe(getViewLifecycleOwner(), new HomeObserver(this, 2));
                                                            }
                                                            // The root is the FrameLayout that was inflated at
                                                            // the start of this method.
                                                            return this.binding.root;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // missingId holds the id being looked up when the chain stopped, so the message names the
        // first missing view; if only swipeLayout is absent, it names the swipeLayout resource.
        throw new NullPointerException("Missing required view with ID: "
                .concat(rootView.getResources().getResourceName(missingId)));
    }

    @Override
    public final void onDestroyView() {
        // geoIpViewModel is keyed on the activity, so its LiveData outlives this view; ipv4Result
        // and ipv6Result are overwritten with cancelled tasks before the view goes.
        geoIpViewModel.ipv4Result.setValue(Result.createCancelled());
        geoIpViewModel.ipv6Result.setValue(Result.createCancelled());
        // The bindings and adapter are cleared after super, so no reference to the destroyed view
        // tree remains until the next onCreateView.
        super.onDestroyView();
        pingBinding = null;
        placeholderBinding = null;
        pingListAdapter = null;
        binding = null;
    }
}
