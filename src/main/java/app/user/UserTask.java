/*
 * Background job whose kind selects between registering and deleting the backend user, and which
 * also serves as a Tasks Continuation. Kind 0 makes sure a Firebase user exists, signing in
 * anonymously if needed, and hands it to UserService.createUser. Any other kind sends a delete
 * request carrying an integrity token and then deletes the Firebase installation. then() runs
 * after a task completes and, on success, clears local state and schedules a DelayedTask.
 * Exceptions leave run() unwrapped through sneakyThrow.
 */
package app.user;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.installations.FirebaseInstallations;
import com.lanlalin.myip.ipaddress.speedtest.provider.network.NetworkException;
import com.lanlalin.myip.ipaddress.speedtest.provider.user.DeleteUserException;
import com.lanlalin.myip.ipaddress.speedtest.provider.user.models.DeleteUserRequest;

import app.api.TokenManager;
import app.database.provider.BuildConfig;

import app.analytics.EventLogger;

import task.CallableTask;
import app.background.MainHandlerHolder;

import delayed.DelayedTask;

import integrity.IntegrityTokenProvider;

import userinfo.UserPayload;

import util.Checks;

public final class UserTask implements CallableTask, Continuation{

    public final int kind;
    public final UserService service;

    public UserTask(UserService service, int kind){
        this.kind = kind;
        this.service = service;
    }

    @Override
    public void run(){
        try{
            switch(kind){
                case 0:{
                    FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
                    FirebaseUser user = null;
                    // Reuses the signed-in user; otherwise it blocks on anonymous sign-in, and a
                    // failure there escapes run() before createUser is reached.
                    if(firebaseAuth.getCurrentUser() != null){
                        user = firebaseAuth.getCurrentUser();
                    }
                    else{
                        AuthResult result = Tasks.await(firebaseAuth.signInAnonymously());
                        user = result.getUser();
                    }

                    try{
                        service.createUser(user);
                    }
                    catch(Exception e){
                        // 4900: the backend rejected the app integrity check
                        if((e.getCause() instanceof NetworkException) &&
                                (((NetworkException)e.getCause()).code == 4900)){
                            ((EventLogger) service.eventLogger.get()).logEvent("app_integrity_fails");
                            // In the 4900 case, deleting the Firebase user is best effort, and
                            // local data is cleared even if that deletion fails.
                            try{
                                Tasks.await(user.delete());
                            }
                            catch(Exception ignore){}

                            this.service.clearLocalUserData();
                        }

                        // Every createUser failure, integrity-related or not, is rethrown
                        // unchanged so the caller still sees it.
                        throw e;
                    }
                    return;
                }

                default:{
                    String uid = FirebaseAuth.getInstance().getUid();
                    String deviceId = "";
                    String appInstanceId = "";

                    // Install and analytics ids fall back to empty strings on failure, as in
                    // createUser, and are only logged and added to the payload.
                    try{
                        deviceId = Tasks.await(FirebaseInstallations.getInstance().getId());
                    }
                    catch(Exception ignored){}

                    try{
                        appInstanceId = Tasks.await(
                                FirebaseAnalytics.getInstance(service.context).getAppInstanceId());
                    }
                    catch(Exception e){}

                    Log.d("UserService", "Firebase install id = " + deviceId);
                    Log.d("UserService", "App instance id = " + appInstanceId);

                    UserPayload payload = new UserPayload(uid, deviceId, appInstanceId);

                    // DeleteUserException codes: 1 for an empty uid, 2 for a nonce hashing
                    // failure, 3 for an integrity token failure; codes 2 and 3 keep the underlying
                    // cause.
                    if(!Checks.isNotEmpty(uid)){
                        throw new DeleteUserException(1);
                    }
                    String payloadStr = payload.serialize();
                    String nonce;

                    try {
                        nonce = IntegrityTokenProvider.hashNonce(payloadStr);
                    } catch (Exception e) {
                        DeleteUserException ex = new DeleteUserException(2);
                        ex.initCause(e);
                        throw ex;
                    }
                    String integrityToken = "test_token";

                    // As in createUser, debug builds send "test_token" instead of asking
                    // tokenService.
                    if (!BuildConfig.DEBUG) {
                        try {
                            integrityToken = service.tokenService.requestToken(nonce).token();
                        } catch (Exception e) {
                            DeleteUserException ex = new DeleteUserException(3);
                            ex.initCause(e);
                            throw ex;
                        }
                    }

                    DeleteUserRequest request = new DeleteUserRequest(payloadStr, integrityToken);
                    // Only the HTTP status is checked and the body is ignored; a failure stops
                    // here, before the installation is deleted.
                    if (!service.api.deleteUser(request).execute().isSuccessful()) {
                        throw new RuntimeException("Delete user failed");
                    }

                    try {
                        // The installation is deleted last and its failure is ignored, so a
                        // completed backend deletion still counts as done.
                        Tasks.await(FirebaseInstallations.getInstance().delete());
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        catch(Throwable throwable){
            throw sneakyThrow(throwable);
        }
    }

    @Override
    public final Object then(Task task){
        if (task.isSuccessful()) {
            ((TokenManager) this.service.tokenStore.get()).refreshing.set(false);
            this.service.clearLocalUserData();
            Handler handler;
            // Shared main-thread handler, created on first use
            synchronized (MainHandlerHolder.class) {
                // Same lock and lazy creation as in UserService.signOut, so both share one
                // main-thread Handler.
                if (MainHandlerHolder.mainHandler == null) {
                    MainHandlerHolder.mainHandler = new Handler(Looper.getMainLooper());
                }
                handler = MainHandlerHolder.mainHandler;
            }
            handler.postDelayed(new DelayedTask(1), 3000L);
        }
        return task;
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
