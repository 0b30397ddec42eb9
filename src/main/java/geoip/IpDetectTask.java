/*
 * Asks the detection service for the device's public address of one IP family, passing the
 * timeout, the current time and the attempt count. An empty result becomes an exception from
 * ErrorSupplier, with code 4 for IPv6 and 3 for IPv4.
 */
package geoip;

import com.lanlalin.myip.ipaddress.speedtest.provider.geoip.IPResponse;

import app.callback.ErrorSupplier;

import util.Checks;

import java.util.concurrent.Callable;

public final class IpDetectTask implements Callable<IPResponse> {
    // 0 detects the IPv6 address, any other value the IPv4 address
    public final int ipVersion;
    public final GeoIpProvider provider;
    public final int timeoutMillis;
    /**
     * The provider passes 0 for the first call and 1 for the retry after a timeout.
     */
    public final int attempts;

    public IpDetectTask(GeoIpProvider provider, int timeoutMillis, int attempts, int ipVersion) {
        this.ipVersion = ipVersion;
        this.provider = provider;
        this.timeoutMillis = timeoutMillis;
        this.attempts = attempts;
    }

    @Override
    public IPResponse call() throws Exception {
        if (ipVersion == 0) {
            return Checks.toOptional(
                    provider.api.getIpv6(timeoutMillis, System.currentTimeMillis(), attempts))
                    .orElseThrow(new ErrorSupplier(4));
        }
        return Checks.toOptional(
                provider.api.getIpv4(timeoutMillis, System.currentTimeMillis(), attempts))
                .orElseThrow(new ErrorSupplier(3));
    }
}
