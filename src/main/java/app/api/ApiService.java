/*
 * Retrofit interface for the API server. Every method yields a Call executed on ApiClients' shared
 * client, so the envelope is already unwrapped when Retrofit converts the body. getGeoIpData is
 * the only method with a body: it runs the call synchronously and turns a non-2xx status into an
 * IOException.
 */
package app.api;

import com.google.gson.JsonElement;
import com.lanlalin.myip.ipaddress.speedtest.provider.dnstest.model.DnsTestHost;
import com.lanlalin.myip.ipaddress.speedtest.provider.dnstest.model.DnsTestToken;
import com.lanlalin.myip.ipaddress.speedtest.provider.geoip.GeoIpResponse;
import com.lanlalin.myip.ipaddress.speedtest.provider.network.models.ListResponse;
import com.lanlalin.myip.ipaddress.speedtest.provider.user.models.CreateUserRequest;
import com.lanlalin.myip.ipaddress.speedtest.provider.user.models.CreateUserResponse;
import com.lanlalin.myip.ipaddress.speedtest.provider.user.models.DeleteUserRequest;
import com.lanlalin.myip.ipaddress.speedtest.provider.user.models.TokenDto;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import dnstest.DnsTestResponse;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * Calls to the app's API server (base URL: the api_base_url setting). JSON answers come in the
 * envelope {success, data, error}; ApiClients hands the callers the data part, or an IOException
 * caused by a NetworkException when success is false.
 */
public interface ApiService {

    @GET("v1/geoip")
    Call<ListResponse<GeoIpResponse>> geoIpData(@Query("ips") String ips);

    /**
     * Geo data of up to 22 addresses joined by ",". A non-2xx answer throws.
     */
    default ListResponse<GeoIpResponse> getGeoIpData(String ips) throws IOException {
        // execute blocks the calling thread. An envelope with success false already fails here
        // with an IOException from the interceptor.
        Response<ListResponse<GeoIpResponse>> response = geoIpData(ips).execute();
        if (!response.isSuccessful()) {
            throw new IOException("querying geo-ip failed with HTTP " + response.code());
        }
        // Reached only for a 2xx status.
        return response.body();
    }

    /**
     * Map image for lat, lon, width, height and either zoom or radius.
     */
    @GET("v1/geoip/map")
    Call<ResponseBody> getGeoIpMap(@QueryMap Map<String, String> params);

    @POST("v1/user/register")
    Call<CreateUserResponse> registerUser(@Body CreateUserRequest request);

    @POST("v1/user/token")
    Call<TokenDto> refreshToken(@Body TokenDto request);

    /**
     * JsonElement results receive the envelope's data part as parsed by Gson.
     */
    @POST("v1/user/delete")
    Call<JsonElement> deleteUser(@Body DeleteUserRequest request);

    @GET("v1/user/profile")
    Call<JsonElement> getProfile();

    // DNS test: a token with the session and result URLs, a session, the hosts to send requests
    // to; fetch sends one request to a URL of the test (a host, or the result URL).
    @GET("v1/dnstest/token")
    Call<DnsTestToken> getDnsTestToken();

    @POST
    Call<DnsTestResponse> createDnsTestSession(@Url String url, @Header("Dns-Test-Token") String token);

    @GET("v1/dnstest/hosts")
    Call<List<DnsTestHost>> getDnsTestHosts(@Header("Dns-Test-Token") String token);

    /**
     * Call<String> is served by the scalars converter, so the raw response text is returned.
     */
    @GET
    Call<String> fetch(@Url String url, @Header("Dns-Test-Token") String token);
}
