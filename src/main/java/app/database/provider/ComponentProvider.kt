package app.database.provider

import android.app.ActivityManager
import android.content.Intent
import androidx.room.MultiInstanceInvalidationService
import app.address.AddressRepository
import app.api.ApiClients
import app.api.TokenManager
import app.callback.DatabaseHolder
import app.callback.DnsTestProvider
import app.event.EventLogger
import integrity.IntegrityTokenProvider
import app.repository.LocalRepository
import app.user.UserService
import geoip.GeoIpProvider
import net.WifiProvider
import net.galtator.PingService
import app.preferences.LocalPrefs
import app.preferences.PreferencesStore
import com.lanlalin.myip.ipaddress.speedtest.provider.local.LocalDatabase
import e4.e_2
import java.util.BitSet
import java.util.Objects
import l1.b_2
import l1.c0_2
import l1.r_2
import l1.v_2
import l1.w_2

class ComponentProvider(val component: AppComponent,
    val providerId: Int
): k7.a_2<Any> {
    /**
     * Each providerId builds exactly one dependency. An id outside 0..16 throws AssertionError.
     */
    override fun get(): Any {
        return when(providerId) {
            0 -> {
                LocalPrefs(preferencesStore = component.preferencesStore.get())
            }
            1 -> {
                PreferencesStore(
                    context =  component.contextHolder.context
                )
            }
            2 -> {
                EventLogger(
                    context =  component.contextHolder.context
                )
            }
            3 -> {
                // Providers are wrapped lazily unless they already are lazy
                UserService(
                    context =  component.contextHolder.context,
                    localPrefs =  component.localPrefs.get(),
                    apiService =  component.apiServiceProvider.get(),
                    integrityTokenProvider =  component.integrityProvider.get(),
                    tokenManager =  component.tokenProvider.let { provider ->
                        provider as? b7.a_2<*> ?: j7.b_2(Objects.requireNonNull(provider))
                    },
                    authTokenProvider =  component.authTokenProvider.let { provider ->
                        provider as? b7.a_2<*> ?: j7.b_2(Objects.requireNonNull(provider))
                    }
                )
            }
            // Ids 4 and 13 return services taken from the ApiClients instance supplied for id 5,
            // rather than building separate clients.
            4 -> {
                component.apiClientsProvider.get().apiService
            }
            5 -> {
                ApiClients(
                    localPrefs =  component.localPrefs.get(),
                    tokenManager =  component.tokenProvider.get()
                )
            }
            6 -> {
                TokenManager(
                    preferencesStore =  component.preferencesStore.get(),
                    tokenSource =  component.tokenSource
                )
            }
            7 -> {
                IntegrityTokenProvider(
                    context =  component.contextHolder.context
                )
            }
            8 -> {
                // Builds the database configuration, instantiates the generated implementation
                // and checks its auto migration specs and type converters
                val context = component.contextHolder.context
                if (e8.i_2.A0("com.example.myip.ipaddress.speedtest.db")) {
                    throw IllegalArgumentException("Cannot build a database with null or empty name. If you are trying to create an in memory database, use Room.inMemoryDatabaseBuilder")
                }
                val builder = v_2(context)
                builder.g = Intent(context, MultiInstanceInvalidationService::class.java)
                builder.h = false
                builder.i = true
                val queryExecutor = builder.d
                // Executor defaults: if neither is set, both share h.b_2.u. If only one is set, it
                // is reused for the other, so both are non-null by the checks below.
                if (queryExecutor == null && builder.e == null) {
                    val ioExecutor = h.b_2.u
                    builder.e = ioExecutor
                    builder.d = ioExecutor
                } else if (queryExecutor != null && builder.e == null) {
                    builder.e = queryExecutor
                } else if (queryExecutor == null) {
                    builder.d = builder.e
                }
                val openHelperFactory = e_2()
                if (builder.j > 0L) {
                    throw IllegalArgumentException("Required value was null.")
                }
                var journalMode = builder.f
                if (journalMode == 0) {
                    throw NullPointerException()
                }
                // Journal mode 1 is resolved here. It becomes 2 on a low-RAM device or when no
                // ActivityManager is available, and 3 otherwise. A value of 0 was rejected above.
                if (journalMode == 1) {
                    val manager = context.getSystemService("activity") as? ActivityManager
                    journalMode = if (manager != null && !manager.isLowRamDevice) 3 else 2
                }
                val configuredQueryExecutor = builder.d ?: throw IllegalArgumentException("Required value was null.")
                val transactionExecutor = builder.e ?: throw IllegalArgumentException("Required value was null.")
                val configuration = b_2(context, "com.example.myip.ipaddress.speedtest.db", openHelperFactory, builder.k,
                    builder.a, journalMode, configuredQueryExecutor, transactionExecutor, builder.g, builder.h,
                    builder.i, builder.l, builder.b, builder.c)
                val schemeType  = LocalDatabase::class.java
                val schemeName = schemeType.`package`!!.name
                val fullName = schemeType.canonicalName!!
                val className = if (schemeName.isEmpty()) {
                    fullName
                } else {
                    fullName.substring(schemeName.length + 1)
                }
                val mapped = className.replace('.', '_')
                val postfix = "_Impl"
                val implName = "$mapped$postfix"
                // Implementation class name example: package "a.b" with canonical name
                // "a.b.Outer.LocalDatabase" gives className "Outer.LocalDatabase", so the loaded
                // class is "a.b.Outer_LocalDatabase_Impl". In the default package, the name has no
                // package prefix.
                val fullPackageName = if(schemeName.isEmpty()) implName else "$schemeName.$implName"
                val aInstance = try {
                    val aClass = Class.forName(fullPackageName, true, schemeType.classLoader)
                    aClass.newInstance()
                } catch (e: ClassNotFoundException) {
                    throw RuntimeException("Cannot find implementation for " + schemeType.canonicalName + ". " + implName + " does not exist")
                } catch (e: IllegalAccessException) {
                    throw RuntimeException("Cannot access the constructor $schemeType.canonicalName")
                } catch (e: InstantiationException) {
                    throw RuntimeException("Failed to create an instance of $schemeType.canonicalName")
                }
                val roomDatabase = aInstance as w_2
                roomDatabase.d = roomDatabase.e(configuration)
                val requiredSpecs = roomDatabase.h()
                // Bit i marks that provided spec i was claimed by a required spec.
                val usedSpecs = BitSet()
                val specs = configuration.p
                for (spec in requiredSpecs) {
                    val specClass = spec as Class<*>
                    var foundIndex = -1
                    // Each required spec binds to the last assignable provided spec, because the
                    // search runs from the end. A required spec with no match fails the build.
                    for (index in specs.indices.reversed()) {
                        if (specClass.isAssignableFrom(specs[index]!!.javaClass)) {
                            usedSpecs.set(index)
                            foundIndex = index
                            break
                        }
                    }
                    if (foundIndex < 0) {
                        throw IllegalArgumentException("A required auto migration spec (" + specClass.canonicalName + ") is missing in the database configuration.")
                    }
                    roomDatabase.h.put(specClass, specs[foundIndex])
                }
                // Every provided spec has to be claimed by some required spec. Any index left
                // clear in usedSpecs is rejected.
                for (index in specs.indices.reversed()) {
                    if (!usedSpecs.get(index)) {
                        throw IllegalArgumentException("Unexpected auto migration specs found. Annotate AutoMigrationSpec implementation with @ProvidedAutoMigrationSpec annotation or remove this spec from the builder.")
                    }
                }
                val autoMigrations = roomDatabase.f(roomDatabase.h).iterator()
                if (autoMigrations.hasNext()) {
                    androidx.activity.e_2.s(autoMigrations.next())
                    throw NullPointerException()
                }
                w_2.o(c0_2::class.java, roomDatabase.g())
                val autoClosing = w_2.o(l1.a_2::class.java, roomDatabase.g())
                val invalidationTracker = roomDatabase.e
                if (autoClosing != null) {
                    throw NullPointerException()
                }
                // Write-ahead logging is switched on only when configuration.g is 3.
                roomDatabase.g().setWriteAheadLoggingEnabled(configuration.g == 3)
                roomDatabase.g = configuration.e
                roomDatabase.b = configuration.h
                roomDatabase.c = d.l0_2(configuration.i, 1)
                roomDatabase.f = configuration.f
                val invalidationIntent = configuration.j
                if (invalidationIntent != null) {
                    // The invalidation intent is always set by this builder, so this branch always
                    // runs here. A missing name or query executor throws instead of skipping
                    // invalidation.
                    val configuredName = configuration.b ?: throw IllegalArgumentException("Required value was null.")
                    val invalidationContext = configuration.a
                    val invalidationExecutor = invalidationTracker.a.b
                        ?: throw UninitializedPropertyAccessException("internalQueryExecutor")
                    r_2(invalidationContext, configuredName, invalidationIntent, invalidationTracker, invalidationExecutor)
                }
                val requiredConverters = roomDatabase.i()
                val usedConverters = BitSet()
                val converters = configuration.o
                for (entry in requiredConverters.entries) {
                    val ownerClass = entry.key as Class<*>
                    for (converterClass in entry.value as List<Class<*>>) {
                        var foundIndex = -1
                        // Converters are matched the same way as specs: the last assignable
                        // instance wins, and each match is recorded in usedConverters.
                        for (index in converters.indices.reversed()) {
                            if (converterClass.isAssignableFrom(converters[index]!!.javaClass)) {
                                usedConverters.set(index)
                                foundIndex = index
                                break
                            }
                        }
                        if (foundIndex < 0) {
                            throw IllegalArgumentException("A required type converter ($converterClass) for " + ownerClass.canonicalName + " is missing in the database configuration.")
                        }
                        roomDatabase.k.put(converterClass, converters[foundIndex])
                    }
                }
                // A provided converter that no entity asked for is an error, not something
                // silently ignored.
                for (index in converters.indices.reversed()) {
                    if (!usedConverters.get(index)) {
                        throw IllegalArgumentException("Unexpected type converter " + converters[index] + ". Annotate TypeConverter class with @ProvidedTypeConverter annotation or remove this converter from the builder.")
                    }
                }
                roomDatabase as LocalDatabase
            }
            9 -> {
                val localDb = component.databaseProvider.get()
                AddressRepository(
                    localDb =  localDb
                )
            }
            10 -> {
                LocalRepository(
                    localDb =  component.databaseProvider.get()
                )
            }
            11 -> {
                PingService(
                    context =  component.contextHolder.context,
                    preferencesStore =  component.preferencesStore.get(),
                    localRepo =  component.localRepositoryProvider.get()
                )
            }
            12 -> {
                DnsTestProvider(
                    apiService =  component.apiServiceProvider.get(),
                    geoService =  component.geoServiceProvider.get(),
                    localDb =  component.databaseProvider.get(),
                    localRepo =  component.localRepositoryProvider.get()
                )
            }
            13 -> {
                component.apiClientsProvider.get().geoIpService
            }
            14 -> {
                DatabaseHolder(
                    localDb =  component.databaseProvider.get()
                )
            }
            15 -> {
                GeoIpProvider(
                    geoService =  component.geoServiceProvider.get(),
                    apiService =  component.apiServiceProvider.get(),
                    localDb =  component.databaseProvider.get()
                )
            }
            16 -> {
                WifiProvider(
                    context =  component.contextHolder.context
                )
            }
            else -> {throw AssertionError(providerId)}
        }

    }

}
