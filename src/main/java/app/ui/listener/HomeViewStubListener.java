/*
 * Fills in the home fragment's view bindings once one of its view stubs is inflated, then hands
 * control back to the fragment. The constructor fixes a kind, the fragment and a payload whose
 * type depends on the kind. Kind 0 expects an AddressEntity and builds the ping-stats binding. Any
 * other kind expects a PingStatus and builds the placeholder binding. If a required child view is
 * absent, the callback throws a NullPointerException naming that view's resource.
 */
package app.ui.listener;

import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import api.LayoutViewStubPingPlaceholderBinding;

import app.database.AddressEntity;

import com.lanlalin.myip.ipaddress.speedtest.R;
import com.lanlalin.myip.ipaddress.speedtest.ui.control.PingView;
import com.lanlalin.myip.ipaddress.speedtest.ui.fragment.FragmentHome;

import app.ui.util.MultiHandler;

import androidx.viewbinding.ViewBindings;

public final class HomeViewStubListener implements ViewStub.OnInflateListener {
    public final int kind;
    public final FragmentHome home;
    public final Object payload;

    public HomeViewStubListener(final FragmentHome home, final Object payload, final int kind) {
        this.kind = kind;
        this.home = home;
        this.payload = payload;
    }

    @Override
    public final void onInflate(final ViewStub stub, final View inflated) {
        switch (kind) {
            case 0 -> {
                // A payload of any other type throws ClassCastException here, so the payload must
                // match the kind.
                final var address = (AddressEntity) payload;
                final var pingView = (PingView) ViewBindings.findChildViewById(inflated, R.id.pingStatsView);

                if (pingView == null) {
                    final var resourceName = inflated.getResources().getResourceName(R.id.pingStatsView);
                    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
                }

                // This is assigned before showResultView runs, so any read of pingBinding inside
                // that call sees the new binding.
                home.pingBinding = new MultiHandler(11, (FrameLayout) inflated, pingView);
                home.showResultView(address);
            }
            default -> {
                // A payload that is not a PingStatus throws ClassCastException here.
                final var status = (PingStatus) payload;
                // id of the view that is checked, reported when it is missing
                var id = R.id.btn_add_favorite;
                final var button = (Button) ViewBindings.findChildViewById(inflated, R.id.btn_add_favorite);

                if (button != null) {
                    // From here on, a failure names the message view; for example, a button that
                    // is found with no message beside it reports R.id.message.
                    id = R.id.message;
                    final var message = (TextView) ViewBindings.findChildViewById(inflated, R.id.message);

                    if (message != null) {
                        home.placeholderBinding = new LayoutViewStubPingPlaceholderBinding((FrameLayout) inflated, button, message);
                        home.updatePingView(status);
                        return;
                    }
                }

                final var resourceName = inflated.getResources().getResourceName(id);
                throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
            }
        }
    }
}
