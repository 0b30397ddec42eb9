package com.google.firebase.crashlytics.internal.metadata;

// Library-copy members cut out of k_2 (unreached by the program, not compilable
// without library internals). Kept in the tree, out of the build.

import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.google.firebase.crashlytics.internal.Logger;
import com.google.firebase.crashlytics.internal.common.CommonUtils;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.installations.FirebaseInstallationsException;
import com.lanlalin.myip.ipaddress.speedtest.provider.local.address.AddressUpdateException;
import com.lanlalin.myip.ipaddress.speedtest.provider.local.dnstest.DnsTestSection;
import com.lanlalin.myip.ipaddress.speedtest.provider.network.NetworkException;
import com.lanlalin.myip.ipaddress.speedtest.ui.viewmodel.DnsTestViewModel;

import app.background.DialogButtonHandler;

import util.Checks;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicMarkableReference;

import database.SqlDatabase;
import database.SqlQuery;

import org.json.JSONException;
import org.json.JSONObject;

import dbutil.QueryUtil;

import http.ApiResponse;

import app.user.UserService;

import app.callback.CancelRunnable;
import app.callback.DatabaseHolder;
import app.callback.DnsTestProvider;
import app.callback.PairResultCallback;
import app.callback.ResolvePoller;

import task.CallableTask;
import task.MainHandlerHolder;
import task.TaskBase;

import model.DnsResultToken;

import dao.DnsTestDao;

import config.ConfigProvider;

import entity.ConfigEntity;

import net.galtator.PingService;
import net.galtator.PingState;

final class k_2LibraryCopies {
    @Override
    public final Object call() throws FirebaseInstallationsException, AddressUpdateException {
        // Each case casts b to a different type, so the type passed to the constructor must match
        // the object, or the cast throws ClassCastException.
        switch (this.a) {

            case 0:
                return UserMetadata.a((UserMetadata) this.b);
            case 1: {
                l_2 keyValueMetadata = (l_2) this.b;
                // Clears the pending-write slot before taking the snapshot. A change made while
                // this write runs then queues a new write instead of being lost.
                keyValueMetadata.b.set(null);
                Map map = null;
                synchronized (keyValueMetadata) {
                    // The mark is set by l_2.b on every accepted change. An unmarked map means
                    // nothing changed since the last write, so nothing is written.
                    if (keyValueMetadata.a.isMarked()) {
                        b_2 metadataMap = (b_2) keyValueMetadata.a.getReference();
                        synchronized (metadataMap) {
                            // Copies the map under its own lock so the file is written from a
                            // fixed snapshot, outside both locks.
                            map = Collections.unmodifiableMap(new HashMap(metadataMap.a));
                        }
                        AtomicMarkableReference atomicMarkableReference = keyValueMetadata.a;
                        // Clears the mark while still holding the l_2 lock, which l_2.b also
                        // takes. No change can be marked between the copy and the reset.
                        atomicMarkableReference.set((b_2) atomicMarkableReference.getReference(), false);
                    }
                }
                if (map != null) {
                    e_2 metadataStore = keyValueMetadata.d.metaDataStore;
                    String sessionId = keyValueMetadata.d.sessionIdentifier;
                    boolean isInternal = keyValueMetadata.c;
                    File file;
                    // Internal and regular keys go to separate session files, "internal-keys" and
                    // "keys".
                    if (isInternal) {
                        file = metadataStore.a.getSessionFile(sessionId, "internal-keys");
                    } else {
                        file = metadataStore.a.getSessionFile(sessionId, "keys");
                    }
                    BufferedWriter bufferedWriter = null;
                    try {
                        String json = new JSONObject(map).toString();
                        bufferedWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), e_2.b));
                        bufferedWriter.write(json);
                        bufferedWriter.flush();
                    } catch (Exception e) {
                        Logger.getLogger().w("Error serializing key/value metadata.", e);
                        e_2.d(file);
                    } finally {
                        // Runs on every path, including after a failed write.
                        CommonUtils.closeOrLog(bufferedWriter, "Failed to close key/value metadata file.");
                    }
                }
                return null;
            }
            case 2:
                return FirebaseInstallations.e((FirebaseInstallations) this.b);

}
