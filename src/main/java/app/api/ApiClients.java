/*
 * Builds one OkHttp client that all API calls share, and serves as that client's interceptor.
 * ApiService and IpDetectService are both created on this client, so every request they make
 * passes through intercept. intercept refuses to send during a stored pause, adds the bearer
 * token, and either unwraps JSON envelopes to their data or throws.
 */
package app.api;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanlalin.myip.ipaddress.speedtest.R;
import com.lanlalin.myip.ipaddress.speedtest.provider.network.NetworkException;
import com.lanlalin.myip.ipaddress.speedtest.provider.network.models.Error;

import app.encoding.TokenAuthenticator;
import app.preferences.LocalPrefs;

import java.io.IOException;
import java.util.regex.Pattern;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Builds the clients of the API server. Every request carries the current token ("Bearer ...");
 * a 401 goes to TokenAuthenticator. While nw_api_timeout_until lies in the future no request is
 * sent. A JSON envelope {success, data, error} is answered with its data, or with an IOException
 * caused by a NetworkException(error) when success is false.
 */
public final class ApiClients implements Interceptor {
    public static final Pattern whitespacePattern = Pattern.compile("\\s+");

    public final LocalPrefs settings;
    public final TokenManager tokenManager;
    public final ApiService apiService;
    public final IpDetectService ipDetectService;
    /**
     * Read once at construction; intercept reads the preference again on every request and does
     * not use this field.
     */
    public long timeoutUntil;

    public ApiClients(LocalPrefs settings, TokenManager tokenManager) {
        this.settings = settings;
        this.tokenManager = tokenManager;
        this.timeoutUntil = settings.store.get(Long.class, 0L, "nw_api_timeout_until");
        Context context = settings.store.context;
        Gson gson = new Gson();
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(this)
                .authenticator(new TokenAuthenticator(this, 0))
                .build();
        // The scalars converter comes first, so String results get the raw body text and other
        // types go to Gson.
        apiService = new Retrofit.Builder()
                .baseUrl(context.getString(R.string.api_base_url))
                .client(client)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()
                .create(ApiService.class);
        ipDetectService = new IpDetectService(client, gson,
                HttpUrl.get(context.getString(R.string.api_base_url)),
                HttpUrl.get(context.getString(R.string.api_ipv6_url)));
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // Re-read per request, so a pause stored while the client lives takes effect on the next
        // call.
        long pausedUntil = settings.store.get(Long.class, 0L, "nw_api_timeout_until");
        if (System.currentTimeMillis() < pausedUntil) {
            throw new IOException("API calls paused after failed authentication");
        }
        Request request = chain.request();
        String token;
        synchronized (tokenManager) {
            token = tokenManager.token;
        }
        // An empty token sends no header, and a request that already has an Authorization header
        // keeps it.
        if (!token.isEmpty() && request.header("Authorization") == null) {
            request = request.newBuilder().header("Authorization", "Bearer " + token).build();
        }
        Response response = chain.proceed(request);
        ResponseBody body = response.body();
        MediaType type = body == null ? null : body.contentType();
        // Only a subtype of exactly json is unwrapped; bodies of other types, or no body, are
        // returned untouched.
        if (type == null || !"json".equals(type.subtype())) {
            return response;
        }
        // peekBody leaves the original body unread, so the response can still be returned as it
        // is.
        String text = response.peekBody(Long.MAX_VALUE).string();
        JsonObject envelope;
        try {
            JsonElement parsed = JsonParser.parseString(text);
            if (!parsed.isJsonObject() || !parsed.getAsJsonObject().has("success")) {
                return response;
            }
            envelope = parsed.getAsJsonObject();
        } catch (RuntimeException e) {
            return response;
        }
        if (!envelope.get("success").getAsBoolean()) {
            // The original response will not be returned, so it is closed before throwing.
            response.close();
            Error error = new Gson().fromJson(envelope.get("error"), Error.class);
            if (error == null) {
                error = new Error();
                error.code = response.code();
            }
            // The NetworkException travels as the cause of an IOException, the checked type
            // intercept declares.
            throw new IOException("API error " + error.code, new NetworkException(error));
        }
        JsonElement data = envelope.get("data");
        String dataText = data == null ? "null" : data.toString();
        return response.newBuilder().body(ResponseBody.create(type, dataText)).build();
    }
}
