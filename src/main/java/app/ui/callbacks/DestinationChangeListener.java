/*
 * Logs one analytics event each time the navigation controller reports a new destination, using
 * the logger held by the activity's experience view model. Only the four top-level destinations
 * produce an event, and any other destination passes without logging.
 */
package app.ui.callbacks;

import android.os.Bundle;

import androidx.navigation.NavController;
import androidx.navigation.NavDestination;

import com.lanlalin.myip.ipaddress.speedtest.R;
import com.lanlalin.myip.ipaddress.speedtest.ui.activity.MainActivity;

import app.analytics.EventLogger;

public final class DestinationChangeListener implements NavController.OnDestinationChangedListener {

    public final MainActivity activity;

    public DestinationChangeListener(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDestinationChanged(final NavController controller, final NavDestination destination, final Bundle arguments) {
        // The id is compared against generated resource ids, so a destination added to the graph
        // logs nothing until a branch for it is added here.
        final int destinationId = destination.getId();
        final EventLogger eventLogger = activity.experienceViewModel.eventLogger;
        if (destinationId == R.id.navigation_home) {
            eventLogger.logEvent("fragment_home");
        } else if (destinationId == R.id.navigation_search) {
            eventLogger.logEvent("fragment_search");
        } else if (destinationId == R.id.navigation_dns_test) {
            eventLogger.logEvent("fragment_dns_test");
        } else if (destinationId == R.id.navigation_settings) {
            eventLogger.logEvent("fragment_setting");
        }
    }
}
