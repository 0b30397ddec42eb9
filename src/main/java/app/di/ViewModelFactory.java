/*
 * Serves as the ViewModelProvider.Factory for the app's screens. Both create overloads first ask
 * build for an instance wired from the singleton component's providers. Only when build returns
 * null do they pass the same request, with its extras if given, to the delegate factory. build
 * matches the requested class by identity against a fixed set of view models and fetches each
 * constructor argument from a provider at creation time. A view model without a branch in build is
 * created by the delegate.
 */
package app.di;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.viewmodel.CreationExtras;

import com.lanlalin.myip.ipaddress.speedtest.ui.viewmodel.AddressViewModel;
import com.lanlalin.myip.ipaddress.speedtest.ui.viewmodel.ConfigViewModel;
import com.lanlalin.myip.ipaddress.speedtest.ui.viewmodel.DnsTestViewModel;
import com.lanlalin.myip.ipaddress.speedtest.ui.viewmodel.ExperienceViewModel;
import com.lanlalin.myip.ipaddress.speedtest.ui.viewmodel.GeoIpViewModel;
import com.lanlalin.myip.ipaddress.speedtest.ui.viewmodel.HomeViewModel;
import com.lanlalin.myip.ipaddress.speedtest.ui.viewmodel.LanViewModel;
import com.lanlalin.myip.ipaddress.speedtest.ui.viewmodel.PingViewModel;
import com.lanlalin.myip.ipaddress.speedtest.ui.viewmodel.SearchViewModel;
import com.lanlalin.myip.ipaddress.speedtest.ui.viewmodel.StartupViewModel;

import app.database.provider.AppComponent;

/**
 * Builds the app's view models from the singleton component; any other class goes to the
 * activity's or fragment's default factory.
 */
public final class ViewModelFactory implements ViewModelProvider.Factory {
    public final AppComponent singletonComponent;
    /**
     * Fallback for classes that build does not recognise; it receives the request unchanged.
     */
    public final ViewModelProvider.Factory delegate;

    public ViewModelFactory(AppComponent singletonComponent, ViewModelProvider.Factory delegate) {
        this.singletonComponent = singletonComponent;
        this.delegate = delegate;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        T model = build(modelClass);
        // A null from build is the only signal to fall back; a view model that build does
        // construct is never passed to the delegate.
        return model != null ? model : delegate.create(modelClass);
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass, CreationExtras extras) {
        T model = build(modelClass);
        // Same lookup as the one-argument overload; the extras go only to the delegate, since
        // build takes none.
        return model != null ? model : delegate.create(modelClass, extras);
    }

    // Null for a class that is not one of the app's view models
    private <T extends ViewModel> T build(Class<T> modelClass) {
        // The providers are read on every call, so each new view model gets whatever the providers
        // supply at that moment.
        AppComponent c = singletonComponent;
        ViewModel model;
        // Compared with ==, so only the exact class matches and a subclass of a listed view model
        // falls through to null and the delegate. Example: HomeViewModel.class gets a
        // HomeViewModel built with the database and the address repository.
        if (modelClass == AddressViewModel.class) {
            model = new AddressViewModel(c.databaseProvider.get(), c.addressRepositoryProvider.get());
        } else if (modelClass == ConfigViewModel.class) {
            model = new ConfigViewModel(c.databaseProvider.get(), c.configRepositoryProvider.get(),
                    c.pingServiceProvider.get(), c.localPrefsProvider.get());
        } else if (modelClass == DnsTestViewModel.class) {
            model = new DnsTestViewModel(c.dnsTestProviderProvider.get(), c.databaseHolderProvider.get());
        } else if (modelClass == ExperienceViewModel.class) {
            model = new ExperienceViewModel(c.localPrefsProvider.get(), c.eventLoggerProvider.get());
        } else if (modelClass == GeoIpViewModel.class) {
            model = new GeoIpViewModel(c.geoIpProviderProvider.get());
        } else if (modelClass == HomeViewModel.class) {
            model = new HomeViewModel(c.databaseProvider.get(), c.addressRepositoryProvider.get());
        } else if (modelClass == LanViewModel.class) {
            model = new LanViewModel(c.wifiProviderProvider.get());
        } else if (modelClass == PingViewModel.class) {
            model = new PingViewModel(c.pingServiceProvider.get());
        } else if (modelClass == SearchViewModel.class) {
            model = new SearchViewModel(c.databaseProvider.get(), c.geoIpProviderProvider.get());
        } else if (modelClass == StartupViewModel.class) {
            model = new StartupViewModel(c.pingServiceProvider.get(), c.localPrefsProvider.get(),
                    c.userServiceProvider.get());
        } else {
            return null;
        }
        // A checked cast to T that cannot fail, because each branch builds exactly the class it
        // compared against.
        return modelClass.cast(model);
    }
}
