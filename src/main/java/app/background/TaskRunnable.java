/*
 * Executes one of ten numbered deferred actions, or a default one, picked by kind, casting target
 * and argument to whatever that action needs. The actions cover configuration, address and
 * search-history writes through Room DAOs, a rating timestamp save, DNS-test bottom-sheet sizing,
 * geo-IP result routing, and LiveData updates for several view models. Branches that touch the
 * database assert they are off the main thread, while branches calling LiveData.setValue must run
 * on the main thread, so each kind has to be run on the right thread. Case 20 can post a case-21
 * instance of this class onto a view, so those two branches work as a pair.
 */
package app.background;

import android.database.Cursor;
import android.util.Log;
import android.view.View;

import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.firebase.crashlytics.internal.metadata.BackgroundCallable;

import app.address.AddressRepository;
import app.callback.CallbackDispatcher;
import app.callback.DatabaseHolder;
import app.database.AddressDao;
import app.database.AddressEntity;
import app.database.EntityUpdateAdapter;
import app.ui.listener.DnsTestInsetsListener;
import app.ui.listener.IntPair;
import android.util.Pair;
import com.lanlalin.myip.ipaddress.speedtest.common.Result;
import app.utils.AppUtils;
import configs.ConfigDao;
import app.config.ConfigEntity;
import geoip.GeoIpInfo;
import ping.PingResult;
import app.preferences.LocalPrefs;
import app.repository.ConfigRepository;
import repository.RepositoryCall;
import startup.StartupTasks;
import ui.DnsTestTaskListener;
import util.Checks;
import history.SearchHistoryDao;

import com.lanlalin.myip.ipaddress.speedtest.ui.activity.MainActivity;
import com.lanlalin.myip.ipaddress.speedtest.ui.control.PingView;
import com.lanlalin.myip.ipaddress.speedtest.ui.fragment.FragmentDnsTest;
import com.lanlalin.myip.ipaddress.speedtest.ui.fragment.FragmentHome;
import com.lanlalin.myip.ipaddress.speedtest.ui.viewmodel.DnsTestViewModel;
import com.lanlalin.myip.ipaddress.speedtest.ui.viewmodel.GeoIpViewModel;
import com.lanlalin.myip.ipaddress.speedtest.ui.viewmodel.PingViewModel;
import com.lanlalin.myip.ipaddress.speedtest.ui.viewmodel.SearchViewModel;
import com.lanlalin.myip.ipaddress.speedtest.ui.viewmodel.StartupViewModel;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

/**
 * Runs one of several small deferred tasks; {@code kind} selects the task and
 * {@code target} and {@code argument} hold its inputs.
 */
public final class TaskRunnable implements Runnable {
    /**
     * Selects the branch in run(). Any kind below 16 or above 25 has no case of its own and falls
     * to the default branch, which expects a StartupViewModel target.
     */
    public final int kind;
    /**
     * The object the selected branch acts on: a repository, StartupTasks, a fragment or a view
     * model, depending on kind.
     */
    public final Object target;
    /**
     * The branch's input, such as an IntPair, an AddressEntity array, a query String or a
     * PingResult; case 25 also accepts null.
     */
    public final Object argument;

    /**
     * No checks are made here; a target or argument of the wrong type fails only when run() casts
     * it.
     */
    public TaskRunnable(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 16:
                ConfigRepository configRepository = (ConfigRepository) target;
                ConfigDao configDao = configRepository.database.configDao();
                ConfigEntity config = configDao.loadConfig();
                // Fields 1–3 pick a column. Any other field value writes dnsMaxTest. The row is
                // loaded before the transaction begins. The change is IntPair(value, field).
                IntPair change = (IntPair) argument;
                int field = change.second;
                int value = change.first;
                // For example, IntPair(500, 1) sets pingTimeout to 500, while IntPair(5, 9) falls
                // to the default and sets dnsMaxTest to 5.
                switch (field) {
                    case 1:
                        config.pingTimeout = value;
                        break;
                    case 2:
                        config.pingInterval = value;
                        break;
                    case 3:
                        config.pingPrimaryValue = value;
                        break;
                    default:
                        config.dnsMaxTest = value;
                        break;
                }
                RoomDatabase configDb = configDao.database;
                // Throws on the main thread, so kind 16 must be run by a background executor.
                configDb.assertNotMainThread();
                configDb.beginTransaction();
                try {
                    EntityUpdateAdapter updateAdapter = configDao.updateAdapter;
                    SupportSQLiteStatement updateStatement = updateAdapter.acquire();
                    // The acquired statement goes back to the adapter in the finally block even if
                    // binding or the update throws.
                    try {
                        updateAdapter.bind(updateStatement, config);
                        updateStatement.executeUpdateDelete();
                    } finally {
                        updateAdapter.release(updateStatement);
                    }
                    // Marked successful only after the update returns; if it throws,
                    // endTransaction runs without success and the write is rolled back.
                    configDb.setTransactionSuccessful();
                } finally {
                    configDb.endTransaction();
                }
                return;
            case 17:
                AddressRepository addressRepository = (AddressRepository) target;
                AddressEntity[] addresses = (AddressEntity[]) argument;
                AddressDao addressDao = addressRepository.database.addressDao();
                // Every given address is inserted first; only when countVisible() then returns 0
                // is a default chosen.
                addressDao.insertAll(Arrays.asList(addresses));
                if (addressDao.countVisible().intValue() == 0) {
                    // No default address yet: make the first stored one the default
                    AddressEntity addressEntity = null;
                    // The query takes no bind arguments and yields at most the lowest-id row;
                    // release() in the finally block hands it back to Room.
                    RoomSQLiteQuery addressQuery = RoomSQLiteQuery.acquire("SELECT * FROM addresses ORDER BY id ASC LIMIT 1", 0);
                    RoomDatabase addressDb = addressDao.db;
                    addressDb.assertNotMainThread();
                    Cursor cursor = DBUtil.query(addressDb, addressQuery, false, null);
                    try {
                        // Columns are looked up by name, so a table missing any of these five
                        // throws before a row is read.
                        int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                        int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
                        int hostnameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "hostname");
                        int visibilityIndex = CursorUtil.getColumnIndexOrThrow(cursor, "home_visibility");
                        int defaultIndex = CursorUtil.getColumnIndexOrThrow(cursor, "home_default");
                        if (cursor.moveToFirst()) {
                            AddressEntity firstAddress = new AddressEntity();
                            firstAddress.id = cursor.isNull(idIndex) ? null : Long.valueOf(cursor.getLong(idIndex));
                            firstAddress.name = cursor.isNull(nameIndex) ? null : cursor.getString(nameIndex);
                            firstAddress.hostname = cursor.isNull(hostnameIndex) ? null : cursor.getString(hostnameIndex);
                            Integer visibility = cursor.isNull(visibilityIndex) ? null : Integer.valueOf(cursor.getInt(visibilityIndex));
                            // SQLite keeps booleans as integers: any non-zero value, for example
                            // 2, becomes true, 0 becomes false, and a NULL column stays null.
                            firstAddress.homeVisible = visibility == null ? null : Boolean.valueOf(visibility.intValue() != 0);
                            Integer homeDefault = cursor.isNull(defaultIndex) ? null : Integer.valueOf(cursor.getInt(defaultIndex));
                            firstAddress.homeDefault = homeDefault != null ? Boolean.valueOf(homeDefault.intValue() != 0) : null;
                            addressEntity = firstAddress;
                        }
                    } finally {
                        cursor.close();
                        addressQuery.release();
                    }
                    // With no rows at all, for example an empty array inserted into an empty
                    // table, no default is set.
                    if (addressEntity != null) {
                        addressDao.clearHomeDefault();
                        addressDao.setHomeDefault(addressEntity.getId());
                    }
                }
                return;
            case 18:
                StartupTasks startupTasks = (StartupTasks) target;
                LocalPrefs localPrefs = (LocalPrefs) argument;
                startupTasks.getClass();
                Log.w("StartupProvider", "Execute background task");
                // Only while ratingPending is true does it store the next rating time, now plus
                // MainActivity.RATING_INTERVAL_MILLIS, as a Long under exp_rating_next_millis.
                if (startupTasks.ratingPending.get()) {
                    Long nextRatingMillis = Long.valueOf(
                            System.currentTimeMillis() + MainActivity.RATING_INTERVAL_MILLIS);
                    localPrefs.store.put(Long.class, nextRatingMillis, "exp_rating_next_millis");
                }
                return;
            case 19:
                FragmentDnsTest fragmentDnsTest = (FragmentDnsTest) target;
                String dnsQuery = (String) argument;
                DnsTestViewModel dnsTestViewModel = fragmentDnsTest.dnsTestViewModel;
                // Results and the current section are cleared before the lookup starts, so
                // observers see an empty state while the new test runs.
                dnsTestViewModel.testResults.setValue(new HashMap<>());
                dnsTestViewModel.currentSection.setValue(null);
                DatabaseHolder dnsRepository = dnsTestViewModel.dnsRepository;
                dnsRepository.getClass();
                // The lookup runs as RepositoryCall kind 1 with the query, and its completion is
                // handled by DnsTestTaskListener kind 2 bound to the same view model.
                AppUtils.callTask(new RepositoryCall(1, dnsRepository, dnsQuery), null).addOnCompleteListener(new DnsTestTaskListener(dnsTestViewModel, 2));
                return;
            case 20:
                FragmentDnsTest sheetFragment = (FragmentDnsTest) target;
                DnsTestInsetsListener insetsListener = (DnsTestInsetsListener) argument;
                int top = sheetFragment.binding.sheetHeader.getTop();
                // Peek height is header top plus header height plus stroke width; for example, top
                // 8, height 56 and stroke 2 give 66.
                Integer peekHeight = Integer.valueOf(sheetFragment.binding.sheetHeader.getHeight() + top + sheetFragment.strokeWidth);
                // The size is measured on target, but the sheet that is changed belongs to the
                // listener's fragment.
                FragmentDnsTest listenerFragment = insetsListener.fragment;
                // Kind 3 defers the sheet update to case 21, posted on sheetBody. Every other
                // kind applies it immediately.
                switch (insetsListener.kind) {
                    case 3:
                        listenerFragment.binding.sheetBody.post(new TaskRunnable(21, listenerFragment, peekHeight));
                        break;
                    default:
                        // CallbackDispatcher kind 25 applies the peek height to the bottom sheet's
                        // layout params; sheetBody is then hidden and the list is padded by the
                        // peek height plus the corner radius, for example 66 + 16 = 82.
                        View root = listenerFragment.binding.bottomSheet;
                        root.setLayoutParams(new CallbackDispatcher(peekHeight, 25).applyLayoutParams(root.getLayoutParams()));
                        listenerFragment.binding.sheetBody.setVisibility(View.GONE);
                        int height = peekHeight.intValue();
                        listenerFragment.bottomSheetBehavior.setPeekHeight(height);
                        listenerFragment.binding.recyclerView.setPadding(0, 0, 0, height + listenerFragment.cornerRadius);
                        listenerFragment.bottomSheetBehavior
                                .setState(BottomSheetBehavior.STATE_COLLAPSED);
                        // Both this branch and case 21 clear hasViewState after collapsing the
                        // sheet.
                        listenerFragment.hasViewState = false;
                        break;
                }
                return;
            case 21:
                FragmentDnsTest collapsedFragment = (FragmentDnsTest) target;
                Integer sheetHeight = (Integer) argument;
                // Peek is twice the corner radius plus the passed height, plus the header top when
                // history has entries; for example, radius 16, height 66 and top 8 give 98 without
                // history and 106 with it.
                int peek = (collapsedFragment.cornerRadius * 2) + sheetHeight.intValue();
                LiveData results = collapsedFragment.dnsTestViewModel.history;
                // A null or empty history skips the header offset.
                if (Checks.isNotNull(results.getValue()) && !((List) results.getValue()).isEmpty()) {
                    peek += collapsedFragment.binding.sheetHeader.getTop();
                }
                collapsedFragment.bottomSheetBehavior.setPeekHeight(peek);
                // Bottom padding is the peek plus the corner radius, 122 in the 106 example.
                collapsedFragment.binding.recyclerView.setPadding(0, 0, 0, peek + collapsedFragment.cornerRadius);
                collapsedFragment.bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                collapsedFragment.hasViewState = false;
                return;
            case 22:
                FragmentHome fragmentHome = (FragmentHome) target;
                AddressEntity homeAddress = (AddressEntity) argument;
                ((PingView) fragmentHome.pingBinding.second).setAddress(homeAddress);
                ConfigRepository homeConfigRepository = fragmentHome.configViewModel.appConfig;
                // Fails with NullPointerException before any work starts if the view model has no
                // repository.
                Objects.requireNonNull(homeConfigRepository);
                AppUtils.callTask(new BackgroundCallable(homeConfigRepository, 7), null)
                        .addOnCompleteListener(fragmentHome.requireActivity(),
                                new CallbackDispatcher(fragmentHome, 7));
                return;
            case 23:
                GeoIpViewModel geoIpViewModel = (GeoIpViewModel) target;
                List lookups = (List) argument;
                geoIpViewModel.getClass();
                // An empty list returns early and leaves loading unchanged.
                if (lookups.size() == 0) {
                    return;
                }
                for (Pair pair : (List<Pair>) lookups) {
                    if (((Result) pair.second).isSuccessful()) {
                        geoIpViewModel.cache.putIfAbsent((String) pair.first, (GeoIpInfo) ((Result) pair.second).getResult());
                    }
                    synchronized (geoIpViewModel.lock) {
                        // Both comparisons ignore case. A pair matching ipv4Address goes to
                        // ipv4GeoResult and skips the ipv6Address check. The fields are read under
                        // the lock.
                        if (Checks.isNotEmpty(geoIpViewModel.ipv4Address) && geoIpViewModel.ipv4Address.equalsIgnoreCase((String) pair.first)) {
                            geoIpViewModel.ipv4GeoResult.setValue((Result) pair.second);
                            continue;
                        }
                    }
                    synchronized (geoIpViewModel.lock) {
                        if (Checks.isNotEmpty(geoIpViewModel.ipv6Address) && geoIpViewModel.ipv6Address.equalsIgnoreCase((String) pair.first)) {
                            geoIpViewModel.ipv6GeoResult.setValue((Result) pair.second);
                        }
                    }
                }
                // The whole list is posted only after every pair has been routed, so observers of
                // loading see the address results already set.
                geoIpViewModel.loading.setValue(lookups);
                return;
            case 24:
                PingViewModel pingViewModel = (PingViewModel) target;
                PingResult pingResult = (PingResult) argument;
                // Publishes the result unchanged; setValue here needs the main thread, unlike the
                // database branches.
                pingViewModel.latency.setValue(pingResult);
                return;
            case 25:
                SearchViewModel searchViewModel = (SearchViewModel) target;
                String searchQuery = (String) argument;
                SearchHistoryDao searchDao = searchViewModel.database.searchHistoryDao();
                RoomDatabase searchDb = searchDao.db;
                searchDb.assertNotMainThread();
                // The shared delete statement is acquired and bound before the transaction begins,
                // and is released only after the transaction ends.
                SharedSQLiteStatement sharedStatement = searchDao.deleteTermStatement;
                SupportSQLiteStatement statement = sharedStatement.acquire();
                // A null query is bound as SQL NULL instead of causing an exception.
                if (searchQuery == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, searchQuery);
                }
                searchDb.beginTransaction();
                try {
                    statement.executeUpdateDelete();
                    searchDb.setTransactionSuccessful();
                    // Returning inside try still runs the finally block, which ends the
                    // transaction and releases the statement. If the delete throws, the
                    // transaction ends without success and is rolled back.
                    return;
                } finally {
                    searchDb.endTransaction();
                    sharedStatement.release(statement);
                }
            default:
                // Posts the startup pair to startupState; like the other setValue branches, this
                // must run on the main thread.
                StartupViewModel startupViewModel = (StartupViewModel) target;
                Pair startupResult = (Pair) argument;
                startupViewModel.startupState.setValue(startupResult);
                return;
        }
    }
}
