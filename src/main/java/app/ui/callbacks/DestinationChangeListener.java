package app.ui.callbacks;

import com.lanlalin.myip.ipaddress.speedtest.R;
import com.lanlalin.myip.ipaddress.speedtest.ui.activity.MainActivity;

import app.analytics.EventLogger;
import app.navigation.DestinationChangedCallback;
import app.navigation.NavigationController;
import app.navigation.NavigationDestination;

/**
 * Logs one event per visit to home, search, DNS test or settings. Other destinations are not
 * logged. Renaming the event strings changes the recorded data.
 */
public final class DestinationChangeListener implements DestinationChangedCallback {

    public final MainActivity activity;

    public DestinationChangeListener(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDestinationChanged(final NavigationController controller, final NavigationDestination destination) {
        final int destinationId = destination.id;
        final EventLogger eventLogger = activity.experienceViewModel.eventLogger;
        if (destinationId == R.id.navigation_home) {
            eventLogger.log("fragment_home");
        } else if (destinationId == R.id.navigation_search) {
            eventLogger.log("fragment_search");
        } else if (destinationId == R.id.navigation_dns_test) {
            eventLogger.log("fragment_dns_test");
        } else if (destinationId == R.id.navigation_settings) {
            eventLogger.log("fragment_setting");
        }
    }
}
