/*
 * Java bridge to the native ping-go library. The constructor loads the library, start() turns a
 * pinger on with a config string, getResult() polls its latest output and stop() turns it off. The
 * native handle is kept in pingId, where -1 means no pinger runs, and start, getResult and stop
 * check it before calling native code. When useFd is set, start() first binds a local Fd6Socket
 * and passes its descriptor numbers to the native call. testLibrary() is a static probe that turns
 * the native test code and its sign into a TestLibResult.
 */
package com.lanlalin.myip.ipaddress.speedtest.provider.ping;

import android.content.Context;
import android.util.Log;

import results.TestLibResult;

import app.utils.AppUtils;

import com.lanlalin.myip.ipaddress.speedtest.provider.ping.exception.PingException;

import util.Checks;

import netsocket.Fd6Socket;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

public class PingGo {
    /**
     * Read by start() and volatile, so a value set on another thread is seen.
     */
    public volatile boolean useFd = false;
    /**
     * Holds the native pinger handle, or -1 while stopped, and only start() and stop() write it.
     */
    public volatile int pingId = -1;

    private static native String lpGetResult(int ping);

    private static native void lpPingOff(int ping);

    private static native int lpPingOn(int fd, int id, String config);

    private static native int lpTestLib(int fd);

    public PingGo(Context context) {
        try {
            System.loadLibrary("ping-go");
        } catch (UnsatisfiedLinkError error) {
            Throwable failure = error;
            Log.d("WireGuard/SharedLibraryLoader", "Failed to load library normally, so attempting to extract from apk", failure);
            File file = null;
            // Falls back to extracting the library from the APK into a temporary file
            try {
                // The temp file sits in the code cache dir and is deleted in finally, even after a
                // successful System.load, because an already loaded library stays mapped.
                file = File.createTempFile("lib", ".so", context.getCodeCacheDir());
                // When extraction returns false nothing is thrown, so failure is still the
                // original link error, and that error is rethrown below.
                if (AppUtils.extractNativeLibrary(context, file)) {
                    System.load(file.getAbsolutePath());
                    return;
                }
            } catch (Exception error2) {
                failure = error2;
                Log.d("WireGuard/SharedLibraryLoader", "Failed to load library apk:/ping-go", failure);
            } finally {
                if (file != null) {
                    file.delete();
                }
            }
            // A RuntimeException is rethrown as it is, while a link error or checked exception is
            // wrapped, so the constructor only throws unchecked exceptions.
            if (failure instanceof RuntimeException) {
                throw (RuntimeException) failure;
            }
            throw new RuntimeException(failure);
        }
    }

    public static TestLibResult testLibrary() {
        int code;
        Fd6Socket socket = new Fd6Socket();
        // Stays -1 when the socket cannot be opened, because that failure is swallowed and the
        // native test still runs.
        int tmpfd = -1;
        try {
            socket.open();
            tmpfd = socket.getFd();
        } catch (Exception e) {
        }
        int result = lpTestLib(tmpfd);
        // The magnitude picks the code and the sign picks the IPv6 flag. For example, -3 gives
        // code 3 with isv6 false and 3 gives code 3 with isv6 true. 0 and ±1 return at once with
        // isv6 false, while 2 or any other value gives code -1.
        switch (Math.abs(result)) {
            case 0:
                return new TestLibResult(0, false);
            case 1:
                return new TestLibResult(1, false);
            case 2:
            default:
                code = -1;
                break;
            case 3:
                code = 3;
                break;
        }
        boolean isv6 = result > 0;
        return new TestLibResult(code, isv6);
    }

    public final String getResult() {
        // Returns null both when no pinger is running and when the native side has no result yet.
        if (pingId != -1) {
            String result = lpGetResult(pingId);
            if (!Checks.isEmpty(result)) {
                return result;
            }
        }
        return null;
    }

    public final void stop() {
        // Copies the handle and clears pingId before the native call, so getResult and start
        // already treat the pinger as off while lpPingOff runs.
        int oldPinger = pingId;
        if (oldPinger == -1) {
            Log.w("LibPingGo", "Pinger is already turned off");
            return;
        }
        pingId = -1;
        lpPingOff(oldPinger);
    }

    public final void start(String config) {
        int bindFd;
        int nativeFd;

        // A second start while a pinger is running only logs a warning and keeps the existing
        // pinger.
        if (pingId != -1) {
            Log.w("LibPingGo", "Ping is already running");
            return;
        } else if (useFd) {
            Fd6Socket socket = new Fd6Socket();
            try {
                // A bind failure is wrapped in a PingException built from pingId, which is still
                // -1 here.
                socket.bindLocal();
            } catch (Exception e) {
                PingException pingError1 = new PingException(pingId);
                pingError1.initCause(e);
                throw pingError1;
            }
            try {
                // Two numbers go to the native call: bindFd from the socket wrapper and nativeFd
                // read from the FileDescriptor itself.
                bindFd = socket.getFd();
                if (socket.fileDescriptor == null || !socket.fileDescriptor.valid()) {
                    throw new Exception("invalid fd6 socket");
                }
                FileDescriptor descriptor = socket.fileDescriptor;
                nativeFd = -1;
                // Reads the raw descriptor number through the hidden getInt$ method
                try {
                    nativeFd = (Integer) FileDescriptor.class.getDeclaredMethod("getInt$").invoke(descriptor);
                } catch (NoSuchMethodException | IllegalArgumentException | InvocationTargetException | IllegalAccessException | NullPointerException exception2) {
                }
                // Any reflection failure leaves nativeFd at -1, and that is treated the same as an
                // invalid socket.
                if (nativeFd == -1) {
                    throw new Exception("invalid fd6 socket");
                }
            } catch (Exception exception) {
                // Closes and drops the socket before wrapping the failure; pingId is still -1 at
                // this point.
                if (socket.socket != null) {
                    socket.socket.close();
                    socket.socket = null;
                }
                if (socket.fileDescriptor != null) {
                    try {
                        socket.parcel.close();
                    } catch (IOException ignored) {
                    }
                    socket.fileDescriptor = null;
                }
                PingException pingError = new PingException(pingId);
                pingError.initCause(exception);
                throw pingError;
            }
        } else {
            // Without useFd, both descriptor arguments to the native call are -1.
            bindFd = -1;
            nativeFd = -1;
        }
        // The native start returns the new handle, and -1, -2 and -3 signal failure.
        int result = lpPingOn(bindFd, nativeFd, config);
        // Any of these negative returns throws, and pingId stays -1.
        if (result == -3 || result == -2 || result == -1) {
            throw new PingException(result);
        }
        pingId = result;
    }
}
