/*
 * Builds one dependency per providerId: get() switches on the id and constructs the matching
 * object from other providers held by the component and from the application context. Most
 * branches construct a new object on every call, while ids 4 and 13 instead return a service read
 * from the ApiClients object that apiClientsProvider yields. Some inputs are passed as unresolved
 * providers or Lazy values, which defers building them until they are first used. Any id outside 0
 * to 16 throws AssertionError carrying that id.
 */
package app.database.provider

import androidx.room.Room
import app.address.AddressRepository
import app.api.ApiClients
import app.api.TokenManager
import app.callback.DatabaseHolder
import app.callback.DnsTestProvider
import app.analytics.EventLogger
import integrity.IntegrityTokenProvider
import app.repository.ConfigRepository
import app.user.UserService
import geoip.GeoIpProvider
import net.WifiProvider
import net.galtator.PingService
import app.preferences.LocalPrefs
import app.preferences.PreferencesStore
import com.lanlalin.myip.ipaddress.speedtest.provider.local.LocalDatabase
import dagger.Lazy
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory
import dagger.internal.DoubleCheck
import java.util.Objects
import javax.inject.Provider

/**
 * component supplies the other providers and the context holder, and providerId selects the branch
 * in get().
 */
class ComponentProvider(val component: AppComponent,
    val providerId: Int
): Provider<Any> {
    override fun get(): Any {
        return when(providerId) {
            0 -> {
                LocalPrefs(component.preferencesStore.get())
            }
            1 -> {
                PreferencesStore(
                    ApplicationContextModule_ProvideContextFactory.provideContext(component.contextHolder)
                )
            }
            2 -> {
                EventLogger(
                    ApplicationContextModule_ProvideContextFactory.provideContext(component.contextHolder)
                )
            }
            // DoubleCheck.lazy yields a Lazy that computes once and then caches, and
            // Objects.requireNonNull throws if the provider field is null. Deferring the token
            // provider here, together with TokenManager receiving userServiceProvider unresolved,
            // means building either object does not force building the other.
            3 -> {
                // Providers are wrapped lazily unless they already are lazy
                UserService(
                    ApplicationContextModule_ProvideContextFactory.provideContext(component.contextHolder),
                    component.localPrefsProvider.get(),
                    component.apiServiceProvider.get(),
                    component.integrityProvider.get(),
                    component.tokenProvider.let { provider ->
                        provider as? Lazy<*> ?: DoubleCheck.lazy(Objects.requireNonNull(provider))
                    },
                    component.eventLoggerProvider.let { provider ->
                        provider as? Lazy<*> ?: DoubleCheck.lazy(Objects.requireNonNull(provider))
                    }
                )
            }
            // Nothing is constructed here: the apiService of the ApiClients object is returned as
            // it is.
            4 -> {
                component.apiClientsProvider.get().apiService
            }
            5 -> {
                // ApiClients resolves the token object immediately, unlike UserService, which
                // receives it lazily.
                ApiClients(
                    component.localPrefsProvider.get(),
                    component.tokenProvider.get()
                )
            }
            6 -> {
                // userServiceProvider is passed unresolved, so UserService is only obtained when
                // TokenManager calls it.
                TokenManager(
                    component.preferencesStore.get(),
                    component.userServiceProvider
                )
            }
            7 -> {
                IntegrityTokenProvider(
                    ApplicationContextModule_ProvideContextFactory.provideContext(component.contextHolder)
                )
            }
            8 -> {
                // Multi-instance invalidation on; a missing migration recreates the database
                // instead of failing (also on downgrade)
                val context = ApplicationContextModule_ProvideContextFactory.provideContext(component.contextHolder)
                // The database file name is fixed, so changing it makes Room open a different,
                // empty database file.
                Room.databaseBuilder(context, LocalDatabase::class.java, "com.example.myip.ipaddress.speedtest.db")
                    .enableMultiInstanceInvalidation()
                    .fallbackToDestructiveMigration()
                    .build()
            }
            // Ids 9, 10, 12, 14 and 15 all take their database from component.databaseProvider.
            9 -> {
                AddressRepository(
                    component.databaseProvider.get()
                )
            }
            10 -> {
                ConfigRepository(
                    component.databaseProvider.get()
                )
            }
            11 -> {
                PingService(
                    ApplicationContextModule_ProvideContextFactory.provideContext(component.contextHolder),
                    component.preferencesStore.get(),
                    component.configRepositoryProvider.get()
                )
            }
            // Every dependency of DnsTestProvider is resolved when it is built, including both API
            // services.
            12 -> {
                DnsTestProvider(
                    component.apiServiceProvider.get(),
                    component.ipDetectServiceProvider.get(),
                    component.databaseProvider.get(),
                    component.configRepositoryProvider.get()
                )
            }
            13 -> {
                component.apiClientsProvider.get().ipDetectService
            }
            14 -> {
                DatabaseHolder(
                    component.databaseProvider.get()
                )
            }
            15 -> {
                GeoIpProvider(
                    component.ipDetectServiceProvider.get(),
                    component.apiServiceProvider.get(),
                    component.databaseProvider.get()
                )
            }
            16 -> {
                WifiProvider(
                    ApplicationContextModule_ProvideContextFactory.provideContext(component.contextHolder)
                )
            }
            else -> {throw AssertionError(providerId)}
        }

    }

}
