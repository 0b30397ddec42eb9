package com.lanlalin.myip.ipaddress.speedtest.ui.viewmodel;

import ui.SearchCleanupTask;
import ui.LoadState;

import android.graphics.Point;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.lanlalin.myip.ipaddress.speedtest.provider.local.LocalDatabase;

import util.Checks;

import history.SearchHistoryEntity;

import java.util.List;

import android.util.Pair;
import com.lanlalin.myip.ipaddress.speedtest.common.Result;

import app.background.MainHandlerHolder;

import geoip.GeoIpResultListener;
import geoip.GeoIpProvider;

public class SearchViewModel extends ViewModel implements GeoIpResultListener {
    public final LocalDatabase database;
    public final GeoIpProvider geoIpRepository;
    public final int callbackId;
    public final MutableLiveData loadingState = new MutableLiveData();
    public final MutableLiveData geoIpResults = new MutableLiveData();
    public final MutableLiveData mapImage = new MutableLiveData();
    public String query;
    public final Point mapSize = new Point(720, 340);

    public SearchViewModel(LocalDatabase database, GeoIpProvider geoIpRepository) {
        this.database = database;
        this.geoIpRepository = geoIpRepository;
        this.callbackId = geoIpRepository.addListener(this);
    }

    @Override
    public final void onResult(List list) {
        // Results arrive for every query on the provider, so they are dropped while no query is
        // set. onCleared() sets query to "" for this reason.
        if (Checks.isEmpty(query)) {
            return;
        }
        for (Pair pair : (List<Pair>) list) {
            // Matching ignores case. Only the first matching pair is used, because of the break
            // below.
            if (!((String) pair.first).equalsIgnoreCase(query)) {
                continue;
            }
            String host = (String) pair.first;
            Result result = (Result) pair.second;
            geoIpResults.postValue(new Pair(host, result));
            // On failure, the raw result still goes to geoIpResults, and mapImage also gets a
            // "no map info" error for the same host.
            if (!result.isSuccessful()) {
                Result error = Result.createFailed(new Exception("no map info"));
                mapImage.postValue(new Pair(host, error));
            }
            break;
        }
    }

    @Override
    public final void onCleared() {
        geoIpRepository.removeListener(callbackId);
        query = "";
    }

    public final void search(String query) {
        // query is set before the host is queued, so a result delivered during startLookup already
        // matches.
        this.query = query;
        // Both streams are reset to loading for this query before the lookup starts.
        geoIpResults.setValue(new Pair(query, new Result()));
        mapImage.setValue(new Pair(query, new Result()));
        loadingState.setValue(new Pair(LoadState.LOADING_GEO_IP, query));
        geoIpRepository.pendingIps.offer(query);
        geoIpRepository.startLookup();
        SearchHistoryEntity entry = new SearchHistoryEntity(query);
        // The history entry is handled on the background executor, not on the calling thread.
        MainHandlerHolder.executor.execute(new SearchCleanupTask(this, entry, 0));
    }

}
