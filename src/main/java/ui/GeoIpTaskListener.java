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
    public GeoIpTaskListener(GeoIpViewModel viewModel, int requestId, int kind) {
        this.kind = kind;
        this.viewModel = viewModel;
        this.requestId = requestId;
    }

    @Override
    public final void onComplete(Task task) {
        switch (kind) {
            case 0:
                // Results of requests older than the latest one are ignored
                if (this.requestId >= viewModel.requestCounter.get()) {
                    // A failed task leaves ipv4 empty; ipv4Address is still overwritten with it.
                    String ipv4 = "";
                    if (task.isSuccessful()) {
                        ipv4 = ((IPResponse) task.getResult()).ip;
                    }
                    synchronized (viewModel.lock) {
                        viewModel.ipv4Address = ipv4;
                    }
                    viewModel.ipv4Result.setValue(Checks.isEmpty(ipv4)
                            ? Result.createFailed(new Exception("unable to detect ipv4"))
                            : Result.createSuccessful(new IPResponse(4, ipv4)));
                }
                return;
            default:
                // Same flow as case 0, but it writes ipv6Address and ipv6Result.
                if (this.requestId >= viewModel.requestCounter.get()) {
                    String ipv6 = "";
                    if (task.isSuccessful()) {
                        ipv6 = ((IPResponse) task.getResult()).ip;
                    }
                    // The lock guards only ipv4Address and ipv6Address; ipv6Result is updated outside
                    // it.
                    synchronized (viewModel.lock) {
                        viewModel.ipv6Address = ipv6;
                    }
                    viewModel.ipv6Result.setValue(Checks.isEmpty(ipv6)
                            ? Result.createFailed(new Exception("unable to detect ipv6"))
                            : Result.createSuccessful(new IPResponse(6, ipv6)));
                }
                return;
        }
    }
}
