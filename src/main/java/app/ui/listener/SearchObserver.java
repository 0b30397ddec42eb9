/*
 * Reacts to the search fragment's live data, with the kind deciding how each value is cast and
 * shown. Kind 0 copies history into the fragment's cache. Kind 1 shows a geo-IP result and may
 * start a map image load whose result is posted to the view model's mapImage. Kind 2 draws a map
 * image or its failure state, and kind 3 shows loading states. Any other kind searches for the
 * address in a successful IPResponse.
 */
package app.ui.listener;

import android.graphics.Bitmap;

import androidx.lifecycle.Observer;

import app.speedtest.list.FilterPredicate;
import android.util.Pair;
import com.lanlalin.myip.ipaddress.speedtest.common.Result;
import app.utils.AppUtils;

import com.lanlalin.myip.ipaddress.speedtest.R;
import com.lanlalin.myip.ipaddress.speedtest.provider.geoip.IPResponse;
import com.lanlalin.myip.ipaddress.speedtest.ui.fragment.FragmentSearch;

import geoip.GeoIpInfo;
import geoip.MapImageLoader;
import geoip.ResultMapper;

import java.util.List;
import java.util.Optional;

import android.util.Patterns;

import ui.LoadState;

import util.Checks;

public final class SearchObserver implements Observer<Object> {
    public final int kind;
    public final FragmentSearch fragment;

    public SearchObserver(final FragmentSearch fragment, final int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void onChanged(final Object data) {
        switch (kind) {
            default -> {
                final var result = (Result) data;

                if (result.isSuccessful()) {
                    final var viewModel = fragment.searchViewModel;
                    final var address = ((IPResponse) result.getResult()).ip;

                    // A search runs only when the view model has no query yet, so an existing
                    // query is never replaced.
                    if (Checks.isEmpty(viewModel.query) && !Checks.isEmpty(address)) {
                        viewModel.search(address);
                    }
                }
            }
            case 0 -> {
                final var historyItems = (List) data;

                // The cache is refilled even outside recent mode, because expanding the search
                // action later redraws history from this list.
                fragment.historyItems.clear();
                fragment.historyItems.addAll(historyItems);

                if (fragment.recentMode) {
                    fragment.updateHistory(historyItems);
                }
            }
            case 1 -> {
                final var result = (Pair) data;

                if (((Result) result.second).isSuccessful()) {
                    final var info = (GeoIpInfo) ((Result) result.second).getResult();
                    final var address = result.first;
                    fragment.binding.ipView.updateState(2, address);
                    fragment.binding.ipView.updateState(3, info);
                    final var query = (String) address;
                    fragment.binding.ipView.setName(
                        Patterns.IP_ADDRESS.matcher(query).matches() ? R.string.ipv4 : R.string.ipv6);
                    fragment.ipInfo = info;
                    final var viewModel = fragment.searchViewModel;

                    // load the map image unless it is already there for this address
                    if (!Checks.isEmpty(query) && !query.equalsIgnoreCase(
                            (String) Optional.ofNullable((Pair) viewModel.mapImage.getValue())
                                .filter(new FilterPredicate(query, 1))
                                .map(new ResultMapper(16))
                                .orElse(""))) {
                        viewModel.loadingState.setValue(new Pair(LoadState.LOADING_MAP, query));
                        final var size = viewModel.mapSize;
                        // Both sides are capped at 720 and written back into the shared mapSize;
                        // for example, 1080 by 600 becomes 720 by 600.
                        size.x = Math.min(720, size.x);
                        final var height = size.y = Math.min(720, size.y);
                        final var width = size.x;
                        final var provider = viewModel.geoIpRepository;
                        AppUtils.callTask(new MapImageLoader(provider, info, width, height), null)
                            .addOnCompleteListener(task -> viewModel.mapImage.setValue(new Pair(query, Result.fromTask(task))));
                    }
                } else {
                    // On failure the info panel is cleared and the map goes to state 1, the same
                    // state used when a map image fails to load.
                    fragment.binding.ipView.updateState(3, null);
                    fragment.updateMap(1, null);
                }
            }
            case 2 -> {
                final var result = (Pair) data;

                if (((Result) result.second).isSuccessful()) {
                    fragment.updateMap(3, (Bitmap) ((Result) result.second).getResult());
                } else {
                    fragment.updateMap(1, null);
                }
            }
            case 3 -> {
                final var result = (Pair) data;
                final var state = (LoadState) result.first;

                // LOADING_GEO_IP records the query as current and shows it in the IP view and the
                // query label. LOADING_MAP only moves the map to state 2, and other states are
                // ignored.
                if (LoadState.LOADING_GEO_IP.equals(state)) {
                    final var address = result.second;
                    fragment.currentQuery = (String) address;
                    fragment.binding.ipView.updateState(2, address);
                    fragment.updateMap(2, null);
                    fragment.binding.lbQuery.setText((CharSequence) address);
                } else if (LoadState.LOADING_MAP.equals(state)) {
                    fragment.updateMap(2, null);
                }
            }
        }
    }
}
