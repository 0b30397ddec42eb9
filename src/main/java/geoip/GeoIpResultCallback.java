/*
 * Delivers a batch of address and Result pairs to a GeoIpResultListener. kind tells which stage of
 * GeoIpLookupTask produced the batch.
 */
package geoip;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import app.util2.ModelAction;

import util.DistinctFilter;

public final class GeoIpResultCallback implements ModelAction {
    /**
     * 0 for cache hits, 1 for a batch where every address failed, 2 for fetched results.
     */
    public final int kind;
    public final List results;

    public GeoIpResultCallback(int kind, ArrayList results) {
        this.kind = kind;
        this.results = results;
    }

    @Override
    public void apply(Object listener) {
        GeoIpResultListener geoIpResultListener = (GeoIpResultListener) listener;
        if (kind == 0) {
            // keeps only the first result for each address
            ConcurrentHashMap.KeySetView seen = ConcurrentHashMap.newKeySet();
            // Only kind 0 needs this step, because its pairs come straight from the queue, while
            // kinds 1 and 2 are built from a distinct address list. ResultMapper(2) supplies
            // pair.first as the key.
            List keyed = (List) results.stream()
                    .filter(new DistinctFilter(seen, new ResultMapper(2)))
                    .collect(Collectors.toList());
            geoIpResultListener.onResult(keyed);
        } else {
            geoIpResultListener.onResult(results);
        }
    }
}
