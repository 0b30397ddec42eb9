/*
 * Fetches the public address from the v1/ip path of either the IPv4 or the IPv6 host. Both entry
 * points share detect, which derives a client with the requested timeouts from the shared one.
 * detect retries only on IOException and rethrows the last failure unchecked.
 */
package app.api;

import com.google.gson.Gson;
import com.lanlalin.myip.ipaddress.speedtest.provider.geoip.IPResponse;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Detects this device's public address: the IPv4 host is the api_base_url setting, the IPv6 host
 * the api_ipv6_url setting. Each call uses its own timeout and number of attempts; a timeout
 * surfaces as SocketTimeoutException.
 */
public final class IpDetectService {
    public final OkHttpClient client;
    public final Gson gson;
    public final HttpUrl ipv4Url;
    public final HttpUrl ipv6Url;

    public IpDetectService(OkHttpClient client, Gson gson, HttpUrl ipv4Url, HttpUrl ipv6Url) {
        this.client = client;
        this.gson = gson;
        this.ipv4Url = ipv4Url;
        this.ipv6Url = ipv6Url;
    }

    public IPResponse getIpv4(int timeoutMillis, long nowMillis, int attempts) {
        return detect(ipv4Url, timeoutMillis, nowMillis, attempts);
    }

    public IPResponse getIpv6(int timeoutMillis, long nowMillis, int attempts) {
        return detect(ipv6Url, timeoutMillis, nowMillis, attempts);
    }

    private IPResponse detect(HttpUrl host, int timeoutMillis, long nowMillis, int attempts) {
        // newBuilder keeps the shared client's interceptors and authenticator and changes only the
        // three timeouts.
        OkHttpClient timed = client.newBuilder()
                .connectTimeout(timeoutMillis, TimeUnit.MILLISECONDS)
                .readTimeout(timeoutMillis, TimeUnit.MILLISECONDS)
                .writeTimeout(timeoutMillis, TimeUnit.MILLISECONDS)
                .build();
        // The time parameter keeps caches from answering for another network.
        HttpUrl url = host.newBuilder().addPathSegments("v1/ip")
                .addQueryParameter("t", String.valueOf(nowMillis)).build();
        IOException failure = null;
        // Zero or negative attempts still make one try.
        for (int attempt = 0; attempt < Math.max(1, attempts); attempt++) {
            try (Response response = timed.newCall(new Request.Builder().url(url).build()).execute()) {
                ResponseBody body = response.body();
                // A non-2xx status or a missing body returns null at once, without retrying.
                if (!response.isSuccessful() || body == null) {
                    return null;
                }
                return gson.fromJson(body.string(), IPResponse.class);
            } catch (IOException e) {
                failure = e;
            }
        }
        // After the last attempt the final IOException is thrown, although detect declares no
        // checked exception.
        throw sneakyThrow(failure);
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
