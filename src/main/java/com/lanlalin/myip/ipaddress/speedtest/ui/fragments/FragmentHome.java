/*
 * Builds and runs the home screen of a network-info app. onCreateView inflates the layout and
 * checks that every required child view exists, throwing if one is missing. It then stores the
 * needed views in a FragmentHomeBinding and wires listeners and observers onto three view models:
 * two requested with the host activity and a lookup model requested with the fragment itself.
 * selectedTab, set through setViewState, controls whether pinging and swipe-to-refresh are active
 * and which chip updateSelectedChip tries to check. Attach callbacks lazily create a wrapped
 * context and a component manager, and inject the settings store and analytics logger once, before
 * any view exists.
 */
package com.lanlalin.myip.ipaddress.speedtest.ui.fragments;

import actions.ItemActionListener;

import share.ShareConsumer;

import callbacks.HostAction;

import base.BaseFragment;
import base.ClickListener;
import base.ColorTransitionListener;
import base.FragmentEntryPoint;
import base.HomeListener;
import base.HomeObserver;
import base.LayoutRunnable;

import di.AppComponent;
import di.ComponentProvider;

import viewmodels.IpInfoViewModel;
import viewmodels.LookupViewModel;
import viewmodels.PingViewModel;

import databinding.FragmentHomeBinding;

import utils.ClipboardUtil;

import formatting.ShareTextFormatter;

import ping.PingManager;

import android.animation.ArgbEvaluator;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.b0_2;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBindings;

import adapters.HostAdapter;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.lanlalin.myip.ipaddress.speedtest.R;
import com.lanlalin.myip.ipaddress.speedtest.ui.components.Divider;
import com.lanlalin.myip.ipaddress.speedtest.ui.components.HintView;
import com.lanlalin.myip.ipaddress.speedtest.ui.components.IPDataView;
import com.lanlalin.myip.ipaddress.speedtest.ui.components.LanDataView;
import com.lanlalin.myip.ipaddress.speedtest.ui.components.PingHostView;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager.FragmentContextWrapper;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;

import tasks.PingExecutor;
import tasks.PingTask;

import results.IpInfoResult;
import results.LookupResult;

import java.util.ArrayList;

import l.K0_2;

import geo.LocationInfo;

import options.ViewOptions;

import settings.PreferenceStore;

import tracking.AnalyticsLogger;

import tabs.TabMapper;

import common.AppUtils;

/**
 * Implements GeneratedComponentManager so generatedComponent can serve the component that
 * injectFragment reads its dependencies from.
 */
public class FragmentHome extends BaseFragment
        implements K0_2, GeneratedComponentManager<Object> {
  /**
   * Created once by initComponent from the base context and returned by getContext instead of the
   * raw context.
   */
  public FragmentContextWrapper componentContext;
  /**
   * Captured together with componentContext; lets getContext return the wrapper even when the base
   * context is null.
   */
  public boolean isCompatContext;
  /**
   * Volatile so the double-checked creation in generatedComponent publishes the manager safely
   * across threads.
   */
  public volatile FragmentComponentManager componentManager;
  public PreferenceStore appSettings;
  public AnalyticsLogger analytics;
  public IpInfoViewModel ipInfoViewModel;
  public PingViewModel pingViewModel;
  public LookupViewModel lookupViewModel;
  public FragmentHomeBinding binding;
  public HostAdapter hostAdapter;
  public ColorTransitionListener colorTransitionListener;
  public final Object lock = new Object();
  /**
   * Set before dependencies are fetched, so a second attach call never injects again.
   */
  public boolean injected = false;
  /**
   * Starts at 1, the same tab onCreateView applies through setViewState(1).
   */
  public int selectedTab = 1;
  public boolean chipSelectionPending = false;
  /**
   * updateSelectedChip skips any scroll-driven chip change within 300 ms of this timestamp.
   */
  public long lastSelectionTime = 0L;
  /**
   * Chooses which info set onMenuItemClick reads: true picks primaryInfo, false picks
   * secondaryInfo.
   */
  public boolean showAlternate = false;

  /**
   * Maps a UI state to an IPDataView state code. A null state or a pending IpInfoResult gives 1
   * with no data, and a finished IpInfoResult gives 2 with its value. A LookupResult gives 3 with
   * its message when it has no details, or 4 with the details. Any other object type leaves the
   * view untouched.
   */
  public static void updateIpDataView(IPDataView view, Object uiState) {
    if (uiState == null) {
      view.setState(1, null);
    } else if (uiState instanceof IpInfoResult) {
      IpInfoResult r = (IpInfoResult) uiState;
      if (r.pending) {
        view.setState(1, null);
      } else {
        view.setState(2, r.value);
      }
    } else if (uiState instanceof LookupResult) {
      LookupResult r = (LookupResult) uiState;
      if (!r.hasDetails) {
        view.setState(3, r.message);
      } else {
        view.setState(4, r.details);
      }
    }
  }

  @Override
  public final void onAttach(Context context) {
    // initComponent and injectFragment are both guarded, so reaching them again from the Activity
    // overload below rebuilds nothing.
    super.onAttach(context);
    initComponent();
    injectFragment();
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The IP-info and ping models are requested with the activity, cast to b0_2, as owner, while
    // the lookup model on the next lines is requested with this fragment.
    ipInfoViewModel = (IpInfoViewModel) new X2.a_2((b0_2) requireActivity()).u(IpInfoViewModel.class);
    pingViewModel = (PingViewModel) new X2.a_2((b0_2) requireActivity()).u(PingViewModel.class);
    lookupViewModel = (LookupViewModel) new X2.a_2(this).u(LookupViewModel.class);
  }

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container) {
    // Logged on every view creation, before inflation, including recreations after onDestroyView.
    analytics.log("fragment_home");
    // Inflated without attaching to the container, as onCreateView must return an unattached root.
    View root = inflater.inflate(R.layout.fragment_home, container, false);

    // viewId is reassigned inside each check, so when a lookup returns null it still holds the ID
    // that failed, and the code after the nested block names that ID in the exception.
    int viewId = R.id.app_bar_layout;
    AppBarLayout appBarLayout = (AppBarLayout) ViewBindings.findChildViewById(root, viewId);
    if (appBarLayout != null) {
      // The three chips, scroller, collapsing toolbar, location container and LAN card are only
      // checked for presence and are not kept in the binding.
      if (((Chip) ViewBindings.findChildViewById(root, (viewId = R.id.home_ipv4))) != null) {
        if (((Chip) ViewBindings.findChildViewById(root, (viewId = R.id.home_ipv6))) != null) {
          if (((Chip) ViewBindings.findChildViewById(root, (viewId = R.id.home_ipLookup))) != null) {
            ChipGroup selectionChipGroup =
                (ChipGroup) ViewBindings.findChildViewById(root, (viewId = R.id.home_selection_chip_group));
            if (selectionChipGroup != null) {
              if (((HorizontalScrollView) ViewBindings.findChildViewById(root, (viewId = R.id.horizontal_chip_group_scroller)))
                  != null) {
                if (((CollapsingToolbarLayout) ViewBindings.findChildViewById(root, (viewId = R.id.home_collapsing_toolbar)))
                    != null) {
                  if (((LinearLayout) ViewBindings.findChildViewById(root, (viewId = R.id.home_location_container))) != null) {
                    Divider fakeDivider = (Divider) ViewBindings.findChildViewById(root, (viewId = R.id.home_fake_divider));
                    if (fakeDivider != null) {
                      HintView dummyLocationHintView =
                          (HintView) ViewBindings.findChildViewById(root, (viewId = R.id.home_location_hint));
                      if (dummyLocationHintView != null) {
                        FrameLayout ipv4CardContainer =
                            (FrameLayout) ViewBindings.findChildViewById(root, (viewId = R.id.ipv4_card));
                        if (ipv4CardContainer != null) {
                          FrameLayout ipv6CardContainer =
                              (FrameLayout) ViewBindings.findChildViewById(root, (viewId = R.id.ipv6_card));
                          if (ipv6CardContainer != null) {
                            IPDataView ipv4DataView =
                                (IPDataView) ViewBindings.findChildViewById(root, (viewId = R.id.home_data_ipv4));
                            if (ipv4DataView != null) {
                              IPDataView ipv6DataView =
                                  (IPDataView) ViewBindings.findChildViewById(root, (viewId = R.id.home_data_ipv6));
                              if (ipv6DataView != null) {
                                TextView ipLocationStatusTextView =
                                    (TextView) ViewBindings.findChildViewById(root, (viewId = R.id.ip_location_status_text));
                                if (ipLocationStatusTextView != null) {
                                  LanDataView lanDataView =
                                      (LanDataView) ViewBindings.findChildViewById(root, (viewId = R.id.home_data_local));
                                  if (lanDataView != null) {
                                    if (((MaterialCardView) ViewBindings.findChildViewById(root, (viewId = R.id.lan_card)))
                                        != null) {
                                      NestedScrollView mainNestedScrollView =
                                          (NestedScrollView) ViewBindings.findChildViewById(root, (viewId = R.id.nested_scroll_view));
                                      if (mainNestedScrollView != null) {
                                        PingHostView pingHostView =
                                            (PingHostView) ViewBindings.findChildViewById(root, (viewId = R.id.host_list_view));
                                        if (pingHostView != null) {
                                          LinearLayout pingContainer =
                                              (LinearLayout) ViewBindings.findChildViewById(root, (viewId = R.id.home_ping_group));
                                          if (pingContainer != null) {
                                            SwipeRefreshLayout swipeRefreshLayout =
                                                (SwipeRefreshLayout) ViewBindings.findChildViewById(root, (viewId = R.id.swipe_refresh_layout));
                                            if (swipeRefreshLayout != null) {
                                              // Built only once all fifteen bound views were
                                              // found; from here on every other method that
                                              // touches the views reads them through this field.
                                              binding = new FragmentHomeBinding((ConstraintLayout) root, appBarLayout, selectionChipGroup, fakeDivider, dummyLocationHintView, ipv4CardContainer, ipv6CardContainer, ipv4DataView, ipv6DataView, ipLocationStatusTextView, lanDataView, mainNestedScrollView, pingHostView, pingContainer, swipeRefreshLayout);
                                              // Drop the offset listener left from a previous view.
                                              if (colorTransitionListener != null) {
                                                // The list may not exist yet, so removal is skipped
                                                // when it is null; the field is cleared either way
                                                // before a new listener is made.
                                                ArrayList listeners = appBarLayout.j;
                                                if (listeners != null) {
                                                  listeners.remove(colorTransitionListener);
                                                }
                                                colorTransitionListener = null;
                                              }

                                              Context context = requireContext();

                                              LinearLayout pingGroup = binding.homePingGroup;
                                              int colorGreen = ContextCompat.getColor(context, R.color.green_50);
                                              int colorBackground = m1.e_2.n(android.R.attr.windowBackground, context, "com.lanlalin.myip.ipaddress.speedtest.ui.fragments.FragmentHome");

                                              // The evaluator, the pingGroup view and both colours
                                              // go to the new listener. It is kept in a field so
                                              // the next onCreateView can take it out of
                                              // appBarLayout.j again.
                                              ArgbEvaluator evaluator = new ArgbEvaluator();
                                              this.colorTransitionListener = new ColorTransitionListener(this, pingGroup, evaluator, colorBackground, colorGreen
                                              );

                                              // The list is created on demand and the listener is
                                              // added only if absent, so it is never registered
                                              // twice.
                                              if (appBarLayout.j == null) {
                                                appBarLayout.j = new ArrayList<>();
                                              }
                                              if (!appBarLayout.j.contains(colorTransitionListener)) {
                                                appBarLayout.j.add(colorTransitionListener);
                                              }

                                              // Chip changes, scroll changes and refresh each get
                                              // their own HomeListener instance bound to this
                                              // fragment.
                                              binding.homeSelectionChipGroup.setOnCheckedStateChangeListener(new HomeListener(this));
                                              binding.nestedScrollView.setOnScrollChangeListener(new HomeListener(this));

                                              PingHostView hostListView = binding.hostListView;
                                              // View options are read once, when the view is
                                              // created, and the same object is given to both the
                                              // adapter and the host list view.
                                              ViewOptions viewOptions = (ViewOptions) appSettings.viewOptions.getValue();
                                              hostAdapter = new HostAdapter(requireContext(), new HostAction(2, this, hostListView), viewOptions
                                              );
                                              hostListView.setViewOptions(viewOptions);
                                              hostListView.setOnItemActionListener(new ItemActionListener(this, 1));

                                              // All six observers use the view lifecycle owner
                                              // instead of the fragment, each tagged with a
                                              // distinct int from 0 to 5.
                                              pingViewModel.hostList.observe(getViewLifecycleOwner(), new HomeObserver(this, 4));
                                              pingViewModel.pingResults.observe(getViewLifecycleOwner(), new HomeObserver(this, 5));

                                              lookupViewModel.primaryResult.observe(getViewLifecycleOwner(), new HomeObserver(this, 0));
                                              lookupViewModel.secondaryResult.observe(getViewLifecycleOwner(), new HomeObserver(this, 1));
                                              // Called only after both lookup observers are
                                              // registered.
                                              lookupViewModel.load();

                                              ipInfoViewModel.primaryInfo.observe(getViewLifecycleOwner(), new HomeObserver(this, 2));
                                              ipInfoViewModel.secondaryInfo.observe(getViewLifecycleOwner(), new HomeObserver(this, 3));

                                              // The slingshot and trigger distances are both 64
                                              // dp, converted to pixels for the current display
                                              // density.
                                              binding.swipeRefreshLayout.setSlingshotDistance(AppUtils.dpToPx(requireContext(), 64));
                                              binding.swipeRefreshLayout.setDistanceToTriggerSync(AppUtils.dpToPx(requireContext(), 64));
                                              binding.swipeRefreshLayout.setOnRefreshListener(new HomeListener(this));

                                              // ClickListener tags 0, 1 and 2 tell apart the IPv4
                                              // card, the IPv6 card and the LAN view.
                                              binding.ipv4Card.setOnClickListener(new ClickListener(this, 0));
                                              binding.ipv6Card.setOnClickListener(new ClickListener(this, 1));
                                              binding.homeDataLocal.setOnClickListener(new ClickListener(this, 2));

                                              // Posted to the views' message queues, so they run
                                              // later on the main thread rather than during this
                                              // method.
                                              binding.appBarLayout.post(new LayoutRunnable(this, 0));
                                              binding.nestedScrollView.post(new LayoutRunnable(this, 1));

                                              // binding is already set and the fragment is added
                                              // here, so setViewState's guard passes and the
                                              // initial tab takes effect.
                                              setViewState(1);

                                              // The stored hintShown flag is written as TRUE
                                              // before the hint is scheduled, so the hint is
                                              // scheduled only on the first view creation that
                                              // finds the flag false.
                                              boolean showDiscoveryHint = (boolean) appSettings.hintShown.getValue();
                                              if (!showDiscoveryHint) {
                                                appSettings.hintShown.i(Boolean.TRUE);
                                                binding.homeLocationHint.schedule(2000L, 6000L);
                                              }

                                              return binding.rootView;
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
                  }
                }
              }
            }
          }
        }
      }
    }
    // Reached only when a lookup returned null; getResourceName turns the failing ID into its full
    // resource name for the message.
    String missingId = root.getResources().getResourceName(viewId);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @Override
  public final void onDestroyView() {
    super.onDestroyView();
    // Cleared so no destroyed view is kept; updateSelectedChip, setViewState and onPause all check
    // for null before using it.
    binding = null;
  }

  @Override
  public final LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // Cloned with the component context wrapper, so views inflated through this inflater receive
    // the wrapped context.
    return inflater.cloneInContext(new FragmentContextWrapper(inflater, this));
  }

  @Override
  public final void onResume() {
    // Setting mCalled directly satisfies the fragment framework's check that the superclass
    // callback ran, without calling it.
    mCalled = true;
    pingViewModel.setActive(true);
  }

  @Override
  public final void onPause() {
    mCalled = true;
    // Ping activity is turned off before the default host is handled, and a pause after
    // onDestroyView skips the host handling entirely.
    pingViewModel.setActive(false);
    if (binding != null) {
      long defaultAddress = binding.hostListView.getDefaultAddress();
      // -1 means no default host is set.
      if (defaultAddress != -1L) {
        PingManager pingManager = pingViewModel.repository.pingManager;
        ((PingExecutor) pingManager.executor).appExecutors.diskIo.execute(new PingTask(pingManager, defaultAddress, 0));
      }
    }
  }

  /**
   * Checks the chip that matches the current tab or scroll position. It returns early when there
   * is no view, within 300 ms of lastSelectionTime, or on tab 3. On tab 1 the lookup chip is
   * chosen; on other tabs the choice follows the scroll position.
   */
  public final void updateSelectedChip() {
    if (binding == null || !isAdded()) {
      return;
    }
    if (System.currentTimeMillis() - lastSelectionTime < 300L) {
      return;
    }
    if (selectedTab == 3) {
      return;
    }

    ChipGroup chipGroup = binding.homeSelectionChipGroup;
    int checkedId = chipGroup.getCheckedChipId();
    J1.a_2 checkableGroup = chipGroup.j;
    int targetId;

    if (selectedTab == 1) {
      targetId = R.id.home_ipLookup;
    } else {
      // Pick the chip matching the visible part of the scroll view.
      View scrollView = binding.nestedScrollView;
      int scrollY = scrollView.getScrollY();
      int top = binding.ipLocationStatusText.getTop();
      // With the status text's top at 800 px and scrollY at 300, 300 < 400 and more content lies
      // below, so IPv4 is chosen; at scrollY 500, or once the view can't scroll further down, IPv6
      // is chosen.
      if (scrollView.canScrollVertically(1) && scrollY < top / 2) {
        targetId = R.id.home_ipv4;
      } else {
        targetId = R.id.home_ipv6;
      }
    }

    // Returning when the target is already checked avoids setting chipSelectionPending for a
    // change that would not happen.
    if (checkedId == targetId) {
      return;
    }
    // The flag is raised before the group is touched, even when the map lookup below returns null
    // and nothing changes.
    chipSelectionPending = true;
    J1.j_2 checkable = (J1.j_2) checkableGroup.a.get(targetId);
    if (checkable != null && checkableGroup.a(checkable)) {
      checkableGroup.d();
    }
  }

  public final void initComponent() {
    // Only the first call builds the wrapper and reads the flag; later calls do nothing.
    if (componentContext == null) {
      Context context = super.getContext();
      componentContext = new FragmentContextWrapper(context, this);
      isCompatContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  public final void injectFragment() {
    if (injected) {
      return;
    }
    injected = true;
    // The component comes from generatedComponent, which creates the manager on first use, and is
    // cast through the entry point type to reach the singleton component's providers.
    AppComponent component = ((ComponentProvider) (FragmentEntryPoint) generatedComponent()).singletonComponent;
    appSettings = (PreferenceStore) component.preferenceStoreProvider.get();
    analytics = (AnalyticsLogger) component.analyticsLoggerProvider.get();
  }

  /**
   * Stores the tab and applies its ping and swipe-refresh settings. TabMapper.ordinal chooses the
   * case: ordinal 0 starts pinging, refreshes and enables swipe, 1 stops pinging and disables
   * swipe, and 2 only disables swipe. Ordinal 1 returns before the divider and chip updates at the
   * end.
   */
  public final void setViewState(int tab) {
    if (binding == null || !isAdded()) {
      return;
    }
    selectedTab = tab;
    switch (TabMapper.ordinal(tab)) {
      case 0: {
        pingViewModel.setActive(true);
        pingViewModel.refresh();
        binding.swipeRefreshLayout.setEnabled(true);
        break;
      }
      case 1: {
        pingViewModel.setActive(false);
        binding.swipeRefreshLayout.setEnabled(false);
        return;
      }
      case 2: {
        binding.swipeRefreshLayout.setEnabled(false);
        break;
      }
      default:
        break;
    }
    // The divider is hidden only when the raw tab value is 1, not by the mapped ordinal.
    binding.homeFakeDivider.setVisibility(1 == tab ? View.INVISIBLE : View.VISIBLE);
    updateSelectedChip();
  }

  @Override
  public final Object generatedComponent() {
    // Double-checked locking on lock creates at most one manager, even if two threads arrive here
    // together.
    if (componentManager == null) {
      synchronized (lock) {
        if (componentManager == null) {
          componentManager = new FragmentComponentManager(this);
        }
      }
    }
    return componentManager.generatedComponent();
  }

  @Override
  public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // The superclass factory is passed to AppUtils to wrap instead of being returned directly.
    return AppUtils.wrapViewModelFactory(this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  public final Context getContext() {
    // Returns null when detached unless isCompatContext is set; otherwise the wrapper is returned,
    // after being created if needed.
    if (super.getContext() == null && !isCompatContext) {
      return null;
    }
    initComponent();
    return componentContext;
  }

  @Override
  public final boolean onMenuItemClick(MenuItem item) {
    boolean useAlt = showAlternate;
    IpInfoViewModel vm = ipInfoViewModel;
    // The empty-IP check below runs before the item ID is read, so with no IP any item, even an
    // unknown one, shows the toast and is reported as handled.
    String ip = (useAlt ? vm.primaryInfo : vm.secondaryInfo).ip;

    if (TextUtils.isEmpty(ip)) {
      Toast.makeText(requireContext(), R.string.common_error_ip_not_available, Toast.LENGTH_SHORT).show();
      return true;
    }

    int id = item.getItemId();
    if (id == R.id.home_copy_full_info) {
      IpInfoViewModel current = ipInfoViewModel;
      // Full-info copy needs a location as well as the IP; without one, a toast is shown and
      // nothing is copied.
      LocationInfo info = (useAlt ? current.primaryInfo : current.secondaryInfo).location;
      if (info == null) {
        Toast.makeText(requireContext(), R.string.common_error_location_not_available, Toast.LENGTH_SHORT).show();
        return true;
      }
      String fullInfo = ShareTextFormatter.format(requireContext(), info, ip);
      ClipboardUtil.copyText(requireContext(), fullInfo);
      analytics.log("event_copy");
      return true;
    } else if (id == R.id.home_copy_ip) {
      ClipboardUtil.copyText(requireContext(), ip);
      analytics.log("event_copy");
      return true;
    } else if (id == R.id.home_menu_share) {
      // Sharing happens only if a host is present; otherwise the item is still reported as
      // handled.
      getHostOptional().ifPresent(new ShareConsumer(ip, 4));
      return true;
    }

    // Only item IDs not matched above reach here and are left for others to handle.
    return false;
  }

  @Override
  public final void onAttach(Activity activity) {
    mCalled = true;
    FragmentContextWrapper contextWrapper = componentContext;
    // A null wrapper means nothing has been attached yet, so the check passes; otherwise the
    // wrapper must resolve to this same activity, or checkState fails.
    boolean sameActivity = contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity;
    Preconditions.checkState(sameActivity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initComponent();
    injectFragment();
  }
}
