/*
 * Hilt singleton component for the whole app. The constructor wraps each of seventeen dependencies
 * in a cached, lazily built Provider, and ComponentProvider builds the real object from its
 * numeric id. The component also hands out the activity-retained component builder, from which
 * activity and fragment components descend.
 */
package app.database.provider;

import com.lanlalin.myip.ipaddress.speedtest.provider.local.LocalDatabase;

import app.address.AddressRepository;
import app.analytics.EventLogger;
import app.api.ApiClients;
import app.api.ApiService;
import app.api.IpDetectService;
import app.api.TokenManager;
import app.callback.DatabaseHolder;
import app.callback.DnsTestProvider;
import app.di.ActivityRetainedComponentImpl;
import app.preferences.LocalPrefs;
import app.preferences.PreferencesStore;
import app.repository.ConfigRepository;
import app.user.UserService;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.internal.DoubleCheck;
import di.IPFinderAppInjector;
import geoip.GeoIpProvider;
import integrity.IntegrityTokenProvider;
import net.WifiProvider;
import net.galtator.PingService;

import java.util.Collections;
import java.util.Set;

import javax.inject.Provider;

/**
 * The application's singleton component. Each dependency is built once, on first use, by
 * ComponentProvider with its id.
 */
public final class AppComponent implements IPFinderAppInjector,
        HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
        FragmentGetContextFix.FragmentGetContextFixEntryPoint {

    public final ApplicationContextModule contextHolder;
    public final Provider<LocalPrefs> localPrefsProvider;
    public final Provider<PreferencesStore> preferencesStore;
    public final Provider<EventLogger> eventLoggerProvider;
    public final Provider<UserService> userServiceProvider;
    public final Provider<ApiService> apiServiceProvider;
    public final Provider<ApiClients> apiClientsProvider;
    public final Provider<TokenManager> tokenProvider;
    public final Provider<IntegrityTokenProvider> integrityProvider;
    public final Provider<LocalDatabase> databaseProvider;
    public final Provider<AddressRepository> addressRepositoryProvider;
    public final Provider<ConfigRepository> configRepositoryProvider;
    public final Provider<PingService> pingServiceProvider;
    public final Provider<DnsTestProvider> dnsTestProviderProvider;
    public final Provider<IpDetectService> ipDetectServiceProvider;
    public final Provider<DatabaseHolder> databaseHolderProvider;
    public final Provider<GeoIpProvider> geoIpProviderProvider;
    public final Provider<WifiProvider> wifiProviderProvider;

    /**
     * Ids run from 0 to 16 in field order. ComponentProvider picks the object by this id, so
     * changing a number here changes which object the field yields.
     */
    public AppComponent(ApplicationContextModule contextHolder) {
        this.contextHolder = contextHolder;
        localPrefsProvider = singleton(0);
        preferencesStore = singleton(1);
        eventLoggerProvider = singleton(2);
        userServiceProvider = singleton(3);
        apiServiceProvider = singleton(4);
        apiClientsProvider = singleton(5);
        tokenProvider = singleton(6);
        integrityProvider = singleton(7);
        databaseProvider = singleton(8);
        addressRepositoryProvider = singleton(9);
        configRepositoryProvider = singleton(10);
        pingServiceProvider = singleton(11);
        dnsTestProviderProvider = singleton(12);
        ipDetectServiceProvider = singleton(13);
        databaseHolderProvider = singleton(14);
        geoIpProviderProvider = singleton(15);
        wifiProviderProvider = singleton(16);
    }

    /**
     * DoubleCheck.provider builds the object on the first get() under a lock and returns that same
     * instance on every later get(), so each field is a lazy singleton.
     */
    private Provider singleton(int id) {
        return DoubleCheck.provider(new ComponentProvider(this, id));
    }

    @Override
    public ActivityRetainedComponentBuilder retainedComponentBuilder() {
        // Each call returns a new builder bound to this singleton component.
        return new ActivityRetainedComponentImpl.Builder(this);
    }

    @Override
    public Set<Boolean> getDisableFragmentGetContextFix() {
        // An empty set means nothing sets the flag, so Hilt keeps its default fragment getContext
        // behaviour.
        return Collections.emptySet();
    }
}
