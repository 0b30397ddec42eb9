/*
 * Manages the app's backend user identity on top of Firebase Auth. createUser gathers installation
 * and analytics ids into a UserPayload, hashes it into a nonce for an integrity token, and
 * registers with the API, storing the returned id and access token. refreshBackendToken exchanges
 * a fresh Firebase ID token for a backend token. clearLocalUserData and signOut undo local state,
 * and signOut also schedules an AppExitTask on the shared main-thread handler. The blocking
 * Tasks.await and execute() calls mean createUser and refreshBackendToken have to run off the main
 * thread.
 */
package app.user;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.tasks.Tasks;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.installations.FirebaseInstallations;
import com.lanlalin.myip.ipaddress.speedtest.provider.user.CreateUserException;
import com.lanlalin.myip.ipaddress.speedtest.provider.user.models.CreateUserRequest;
import com.lanlalin.myip.ipaddress.speedtest.provider.user.models.CreateUserResponse;
import com.lanlalin.myip.ipaddress.speedtest.provider.user.models.TokenDto;

import app.api.ApiService;
import app.api.TokenManager;
import app.database.provider.BuildConfig;

import dagger.Lazy;

import util.Checks;

import integrity.IntegrityTokenProvider;

import app.preferences.LocalPrefs;

import app.background.MainHandlerHolder;
import userinfo.UserPayload;

import app.analytics.EventLogger;

import retrofit2.Response;

import java.io.IOException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public final class UserService{

    public final Context context;
    public final LocalPrefs prefs;
    public final IntegrityTokenProvider tokenService;
    public final ApiService api;
    /**
     * Both Lazy fields are resolved with get() and cast at each use: tokenStore to TokenManager
     * and eventLogger to EventLogger.
     */
    public final Lazy tokenStore;
    public final Lazy eventLogger;
    public final AtomicBoolean signingOut = new AtomicBoolean(false);

    public UserService(Context context, LocalPrefs prefs,
                       ApiService api, IntegrityTokenProvider tokenService,
                       Lazy tokenStore, Lazy eventLogger){
        this.context = context;
        this.prefs = prefs;
        this.api = api;
        this.tokenService = tokenService;
        this.tokenStore = tokenStore;
        this.eventLogger = eventLogger;
    }
    /**
     * Resets local user state: the terms flag, the stored user id, the access token (set to empty,
     * applied with true), Firebase Analytics data and event logging, and finally the Firebase
     * session. UserTask calls this after a failed integrity check and after a successful task.
     */
    public final void clearLocalUserData(){
        Log.w("UserService", "Clear local user data");
        this.prefs.store.put(Boolean.class, false, "user_accepted_terms");
        this.prefs.setUserId("");
        ((TokenManager) this.tokenStore.get()).applyToken("", true);
        FirebaseAnalytics.getInstance(this.context).resetAnalyticsData();
        ((EventLogger) eventLogger.get()).setEnabled(false);
        FirebaseAuth.getInstance().signOut();
    }

    /**
     * Forces a new Firebase ID token with getIdToken(true), posts it to the refresh endpoint and
     * returns the backend token from the body without storing it. Throws when no Firebase user
     * exists, and when the response is unsuccessful, has no body or carries an empty token.
     */
    public final String refreshBackendToken() throws InterruptedException, ExecutionException, IOException{
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if(user == null){
            throw new RuntimeException("Firebase user has been not created yet.");
        }
        else{
            String firebaseToken = Tasks.await(user.getIdToken(true)).getToken();
            TokenDto request = new TokenDto(firebaseToken);

            Response<TokenDto> response = api.refreshToken(request).execute();
            if(!response.isSuccessful() || response.body() == null ||
                    Checks.isEmpty(response.body().token)){
                throw new RuntimeException("Could not refresh token on backend.");
            }
            else{
                return response.body().token;
            }
        }
    }
    /**
     * Every failure is rethrown unchanged through sneakyThrow, so the checked CreateUserException
     * codes reach callers without a throws clause: 3 for an empty uid, 2 for a failed ID token, 4
     * for a failed nonce hash, 5 for a failed integrity request.
     */
    public final void createUser(FirebaseUser user){
        try{
            String uid = user.getUid();
            UserPayload userPayload = new UserPayload(uid);

            if(!Checks.isNotEmpty(uid)){
                throw new CreateUserException(3);
            }

            String deviceId = "";
            String appInstId = "";

            // Installation and analytics ids are optional; a failure leaves them as empty strings
            // and registration continues.
            try{
                deviceId = Tasks.await(
                        FirebaseInstallations.getInstance().getId());
            }
            catch(Exception ignored){}

            userPayload.installationId = deviceId;

            try{
                appInstId = Tasks.await(
                        FirebaseAnalytics.getInstance(context).getAppInstanceId());
            }
            catch(Exception ignored){}
            userPayload.appInstanceId = appInstId;

            String payloadStr = userPayload.serialize();
            String firebaseToken;
            try{
                firebaseToken = Tasks.await(user.getIdToken(true)).getToken();
            }
            catch(Exception e){
                CreateUserException ex = new CreateUserException(2);
                ex.initCause(e);
                throw ex;
            }

            String nonce;
            try{
                nonce = IntegrityTokenProvider.hashNonce(payloadStr);
            }
            catch(Exception ex){
                CreateUserException exception = new CreateUserException(4);
                exception.initCause(ex);
                throw exception;
            }

            // Debug builds send the literal "test_token"; release builds ask tokenService for a
            // token bound to the nonce derived from the serialized payload.
            String integrityToken = "test_token";
            if(!BuildConfig.DEBUG){
                try{
                    integrityToken = tokenService.requestToken(nonce).token();
                }
                catch(Exception e){
                    CreateUserException ex = new CreateUserException(5);
                    ex.initCause(e);
                    throw ex;
                }
            }
            String deviceInfo = "";

            // Device details are best effort, and any JSON failure sends an empty string; abi
            // joins every supported ABI with ";", for example "arm64-v8a;armeabi-v7a".
            try{
                JSONObject device = new JSONObject();
                device.put("abi", TextUtils.join(";", Build.SUPPORTED_ABIS));
                device.put("model", Build.MODEL);
                device.put("manufacture", Build.MANUFACTURER);
                device.put("brand", Build.BRAND);
                device.put("api", String.valueOf(Build.VERSION.SDK_INT));
                deviceInfo = device.toString();
            }
            catch(Exception ignore){}

            final CreateUserRequest request = new CreateUserRequest(
                    payloadStr, firebaseToken, integrityToken, deviceInfo);

            Response<CreateUserResponse> response = api.registerUser(request).execute();
            // Success needs both a 2xx status and a body, and only then are the user id and access
            // token stored. Otherwise the user id is cleared, so hasUser reports false, and a
            // RuntimeException is raised.
            if(response.isSuccessful() && Checks.isNotNull(response.body())){
                CreateUserResponse data = response.body();
                prefs.setUserId(data.id);
                ((TokenManager) tokenStore.get()).applyToken(data.accessToken, true);
            }
            else{
                prefs.setUserId("");
                throw new RuntimeException("Create user failed");
            }
        }
        catch(Throwable throwable){
            throw sneakyThrow(throwable);
        }
    }

    /**
     * A user counts only when Firebase has a signed-in user and the "user_id" preference (default
     * "") is non-empty; either side alone returns false.
     */
    public final boolean hasUser(){
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        return Checks.isNotNull(user) &&
                !Checks.isEmpty(prefs.store.get(String.class, "", "user_id"));
    }

    /**
     * Unlike clearLocalUserData, this leaves the access token and analytics state untouched. One
     * second later the main-thread handler runs AppExitTask kind 1, which resets
     * "nw_api_timeout_until" to 0.
     */
    public final void signOut(){
        prefs.store.put(Boolean.class, false, "user_accepted_terms");
        prefs.setUserId("");
        FirebaseAuth.getInstance().signOut();
        Handler handler;
        // Shared main-thread handler, created on first use
        synchronized(MainHandlerHolder.class){
            if(MainHandlerHolder.mainHandler == null){
                // Locking on MainHandlerHolder.class makes concurrent first calls agree on a
                // single Handler; UserTask takes the same lock for the same field.
                MainHandlerHolder.mainHandler = new Handler(Looper.getMainLooper());
            }
            handler = MainHandlerHolder.mainHandler;
        }
        handler.postDelayed(new AppExitTask(this, 1), 1000L);
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        // The cast to T is erased, so the original throwable leaves as is; the RuntimeException
        // return type only lets callers write throw sneakyThrow(...).
        throw (T) throwable;
    }
}
