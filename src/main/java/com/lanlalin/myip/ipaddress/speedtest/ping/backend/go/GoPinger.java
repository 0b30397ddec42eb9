/*
 * Drives ping sessions through a native library and turns its text output into per-host results.
 * The constructor loads the library, setState and setSession start or stop at most one native
 * session at a time, getState reports it per caller, and getResults parses the session's output.
 * The shared state is sessionHandle, which is -1 when idle and the native handle otherwise,
 * together with sessionOwner, the caller that started it. Each completed transition updates the
 * owner's monitor and dispatches a state-change task to it. probeLibrary is static and checks the
 * library apart from any session.
 */
package com.lanlalin.myip.ipaddress.speedtest.ping.backend.go;

import O.q_2;

import U4.d_2;
import U4.l_2;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Objects;

import p1.g_2;

import pingbackend.PingBackend;
import pingbackend.PingConfig;
import pingbackend.SessionState;

import pingerror.PingException;

import pinglib.LibraryStatus;

import pingmonitor.PingMonitor;

import pingresult.PingResult;
import pingresult.PingResultBuilder;

import pingstate.StateChangeTask;

public class GoPinger implements PingBackend {
    /**
     * When true, a new session passes the handle and flags read from q_2.a() to the native start;
     * when false, -1 is passed for both.
     */
    public volatile boolean networkOverride = false;
    /**
     * The caller that started the running session, or null when idle; setState and getState
     * compare it by identity.
     */
    public volatile g_2 sessionOwner;
    /**
     * -1 while no session runs, otherwise the value returned by lpPingOn; volatile so a thread
     * calling getState or getResults sees the latest value.
     */
    public volatile int sessionHandle;

    private static native int lpTestLib(int i);

    /**
     * Maps the native test result by its absolute value: 0 and 1 give that status with false, 3
     * gives status 3 with true only for a positive result, and anything else gives -1 with the
     * sign as the flag. For example -3 yields (3, false) and 7 yields (-1, true).
     */
    public static LibraryStatus probeLibrary() {
        // Stays -1 when reading the value from q_2.a() throws, and -1 is then passed to the native
        // test.
        int i = -1;
        try {
            i = q_2.a().a;
        } catch (Exception unused) {
        }
        int lpTestLib = lpTestLib(i);
        int abs = Math.abs(lpTestLib);
        boolean z = false;
        if (abs == 0) {
            return new LibraryStatus(0, false);
        }
        if (abs != 1) {
            if (abs != 3) {
                return new LibraryStatus(-1, lpTestLib > 0);
            }
            if (lpTestLib > 0) {
                z = true;
            }
            return new LibraryStatus(3, z);
        }
        return new LibraryStatus(1, false);
    }

    /**
     * Throws an unchecked exception if neither the normal load nor the fallback succeeds, so a
     * constructed instance has its native methods available.
     */
    public GoPinger(Context context) {
        this.sessionOwner = null;
        this.sessionHandle = -1;
        try {
            System.loadLibrary("ping");
        } catch (UnsatisfiedLinkError loadError) {
            // Fall back to loading a copy of the library written to a temporary file.
            Throwable failure = loadError;
            File file = null;
            try {
                file = File.createTempFile("lib", ".so", context.getCodeCacheDir());
                if (l_2.r(context, file)) {
                    System.load(file.getAbsolutePath());
                    return;
                }
            } catch (Exception e) {
                failure = e;
            } finally {
                // The temporary file is removed on every path, including right after a successful
                // load.
                if (file != null) {
                    file.delete();
                }
            }
            // When the copy step returns false without throwing, failure is still the original
            // UnsatisfiedLinkError, an Error rather than a RuntimeException, so it ends up wrapped
            // in a RuntimeException.
            if (failure instanceof RuntimeException) {
                throw ((RuntimeException) failure);
            }
            throw new RuntimeException(failure);
        }
    }

    private static native void lpPingOff(int i);

    private static native int lpPingOn(int i, int i2, String str);

    private static native String lpGetResult(int i);

    @Override
    public final void setState(g_2 owner, SessionState state, PingConfig config) {
        SessionState up = SessionState.UP;
        SessionState down = SessionState.DOWN;
        if (state == up) {
            g_2 current = this.sessionOwner;
            if (current != null) {
                setSession(current, down, null);
            }
            setSession(owner, state, config);
            return;
        }
        if (owner == this.sessionOwner) {
            setSession(owner, down, null);
        }
    }

    /**
     * A start while running or a stop while idle returns at once without notifying the monitor.
     * Config is required only for a start and is ignored for a stop.
     */
    public final void setSession(g_2 owner, SessionState state, PingConfig config) {
        try {
            int networkFlags;
            int networkHandle;
            if (state == SessionState.UP) {
                if (this.sessionHandle >= 0) {
                    return;
                }
                if (config == null) {
                    throw new IllegalArgumentException("Set session on without config");
                }
                if (this.networkOverride) {
                    q_2 network;
                    try {
                        network = q_2.a();
                    } catch (Exception e) {
                        // A failure obtaining the network becomes a PingException with code 2,
                        // keeping the original exception as its cause.
                        PingException failure = new PingException(new Object[]{Integer.valueOf(this.sessionHandle)}, 2);
                        failure.initCause(e);
                        throw failure;
                    }
                    networkHandle = network.a;
                    networkFlags = network.b;
                } else {
                    networkFlags = -1;
                    networkHandle = -1;
                }
                // Session configuration passed to the native library, one entry per line.
                String lineSeparator = System.lineSeparator();
                // For hosts ["a", "b"] with timeout 1000 and interval 500 the text is
                // "IPNetwork=ip", "Transporter=udp", "Host=,a,1000,500" and "Host=,b,1000,500",
                // one per line; a null or empty host list sends only the first two lines.
                StringBuilder sb = new StringBuilder("IPNetwork=ip");
                sb.append(lineSeparator);
                sb.append("Transporter=udp");
                sb.append(lineSeparator);
                ArrayList arrayList = config.hosts;
                if (arrayList != null && !arrayList.isEmpty()) {
                    Iterator it = arrayList.iterator();
                    while (it.hasNext()) {
                        String str = (String) it.next();
                        sb.append("Host=,");
                        sb.append(str);
                        sb.append(",");
                        sb.append(config.timeout);
                        sb.append(",");
                        sb.append(config.interval);
                        sb.append(lineSeparator);
                    }
                }
                this.sessionHandle = lpPingOn(networkHandle, networkFlags, sb.toString());
                // The native return codes -3, -2 and -1 become PingException codes 1, 3 and 5.
                if (this.sessionHandle == -3) {
                    throw new PingException(new Object[]{Integer.valueOf(this.sessionHandle)}, 1);
                }
                if (this.sessionHandle == -2) {
                    throw new PingException(new Object[]{Integer.valueOf(this.sessionHandle)}, 3);
                }
                if (this.sessionHandle == -1) {
                    throw new PingException(new Object[]{Integer.valueOf(this.sessionHandle)}, 5);
                }
                // The owner is recorded only after the native call has returned without one of
                // those codes.
                this.sessionOwner = owner;
            } else {
                if (this.sessionHandle < 0) {
                    return;
                }
                // The fields are cleared before lpPingOff runs, so getState and getResults already
                // see an idle backend while the native stop is in progress.
                int previousHandle = this.sessionHandle;
                this.sessionOwner = null;
                this.sessionHandle = -1;
                lpPingOff(previousHandle);
            }
            // Reached only after a real start or stop, so the monitor's active flag and the
            // dispatched task match the new state.
            PingMonitor monitor = (PingMonitor) owner.d;
            monitor.active.set(state == SessionState.UP);
            Objects.toString(state);
            monitor.dispatch(new StateChangeTask(state, 1));
        } catch (Throwable thrown) {
            // Every throwable, including the checked PingException, leaves the method unchanged
            // and unwrapped.
            throw rethrowUnchecked(thrown);
        }
    }

    @Override
    public final A.a_2 getResults(g_2 owner) {
        int i;
        if (this.sessionHandle < 0) {
            return new A.a_2(20);
        }
        String output = lpGetResult(this.sessionHandle);
        if (TextUtils.isEmpty(output)) {
            return new A.a_2(20);
        }
        // TextUtils.split treats its separator as a regular expression, so "\\n" splits on newline
        // characters.
        String[] split = TextUtils.split(output, "\\n");
        A.a_2 results = new A.a_2(20);
        for (String str : split) {
            if (!str.isEmpty()) {
                PingResultBuilder builder = PingResult.builder();
                // Each result line holds 11 comma-separated columns.
                String[] split2 = TextUtils.split(str, ",");
                // Lines that are empty or do not have exactly 11 columns are skipped without
                // error. Column 0 maps "1" to -1, "2" to -2, "3" to 0 and any other text to 1.
                if (split2.length == 11) {
                    String trim = split2[0].trim();
                    trim.getClass();
                    switch (trim) {
                        case "1":
                            i = -1;
                            break;
                        case "2":
                            i = -2;
                            break;
                        case "3":
                            i = 0;
                            break;
                        default:
                            i = 1;
                            break;
                    }
                    builder.status = i;
                    String str2 = split2[1];
                    builder.host = str2;
                    // Results are keyed by the host in column 1, so a later line for the same host
                    // replaces the earlier one.
                    HashMap hashMap = (HashMap) results.d;
                    if (i == 0) {
                        String str3 = split2[2];
                        builder.getClass();
                        String str4 = split2[3];
                        builder.getClass();
                    } else if (1 != i) {
                        hashMap.put(str2, builder.build());
                        continue;
                    }
                    // Columns 4 and 7 to 10 fill latency, minimum, maximum, average and packet
                    // loss. For example "3,h,,,12,1,,10,15,12,0" gives status 0 for host h,
                    // reachable true, and those five values from 12, 10, 15, 12 and 0.
                    builder.latency = d_2.I(split2[4]);
                    String str5 = split2[5];
                    boolean z;
                    // reachable is false only when column 5 is exactly "0"; an empty column counts
                    // as reachable.
                    if (!TextUtils.isEmpty(str5)) {
                        try {
                            z = !str5.equals("0");
                        } catch (NumberFormatException unused) {
                            z = true;
                        }
                    } else {
                        z = true;
                    }
                    builder.reachable = z;
                    String str6 = split2[6];
                    if (!TextUtils.isEmpty(str6)) {
                        try {
                            Integer.parseInt(str6);
                        } catch (NumberFormatException unused2) {
                        }
                    }
                    builder.getClass();
                    builder.minLatency = d_2.I(split2[7]);
                    builder.maxLatency = d_2.I(split2[8]);
                    builder.avgLatency = d_2.I(split2[9]);
                    builder.packetLoss = d_2.I(split2[10]);
                    hashMap.put(str2, builder.build());
                    SystemClock.elapsedRealtime();
                }
            }
        }
        return results;
    }

    @Override
    public final SessionState getState(g_2 owner) {
        // Reports UP only to the caller that owns a running session; every other caller sees DOWN.
        return this.sessionHandle >= 0 && this.sessionOwner == owner ? SessionState.UP : SessionState.DOWN;
    }

    /**
     * Because the cast to T is erased, the throwable is rethrown as is, checked or not; the
     * RuntimeException return type lets callers write throw so the call reads as a statement that
     * never completes.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
