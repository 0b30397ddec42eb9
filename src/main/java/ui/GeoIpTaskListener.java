package ui;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.lanlalin.myip.ipaddress.speedtest.provider.geoip.IPResponse;
import com.lanlalin.myip.ipaddress.speedtest.ui.viewmodel.GeoIpViewModel;

import com.lanlalin.myip.ipaddress.speedtest.common.Result;
import util.Checks;

public final class GeoIpTaskListener implements OnCompleteListener {
    // 0 handles the IPv4 lookup, anything else the IPv6 lookup
    public final int kind;
    public final GeoIpViewModel viewModel;
    public final int requestId;

    /**
     * The constructor takes (view model, request id, kind), which differs from the field order.
     */
    public GeoIpTaskListener(GeoIpViewModel geoIpViewModel, int i, int i2) {
        this.kind = i2;
        this.viewModel = geoIpViewModel;
        this.requestId = i;
    }

    @Override // com.google.android.gms.tasks.OnCompleteListener
    public final void onComplete(Task task) {
        int i = this.kind;
        GeoIpViewModel geoIpViewModel = this.viewModel;
        switch (i) {
            case 0:
                // Results of requests older than the latest one are ignored
                if (this.requestId >= geoIpViewModel.requestCounter.get()) {
                    // A failed task leaves str empty; ipv4Address is still overwritten with it.
                    String str = "";
                    if (task.isSuccessful()) {
                        str = ((IPResponse) task.getResult()).ip;
                    }
                    synchronized (geoIpViewModel.lock) {
                        geoIpViewModel.ipv4Address = str;
                    }
                    geoIpViewModel.ipv4Result.setValue(Checks.isEmpty(str) ? Result.createFailed(new Exception("unable to detect ipv4")) : Result.createSuccessful(new IPResponse(4, str)));
                    return;
                }
                return;
            default:
                // Same flow as case 0, but it writes ipv6Address and ipv6Result.
                if (this.requestId >= geoIpViewModel.requestCounter.get()) {
                    String str2 = "";
                    if (task.isSuccessful()) {
                        str2 = ((IPResponse) task.getResult()).ip;
                    }
                    // The lock guards only ipv4Address and ipv6Address; ipv6Result is updated outside
                    // it.
                    synchronized (geoIpViewModel.lock) {
                        geoIpViewModel.ipv6Address = str2;
                    }
                    geoIpViewModel.ipv6Result.setValue(Checks.isEmpty(str2) ? Result.createFailed(new Exception("unable to detect ipv6")) : Result.createSuccessful(new IPResponse(6, str2)));
                    return;
                }
                return;
        }
    }
}
