/*
 * Shows ping results as a two-column grid of hosts plus a card for one selected host, or an empty
 * layout when there is no data. setData stores entries in pingDataByHost keyed by host and picks
 * selectedHost if none is set. updateSelection then puts the selected entry on the card and calls
 * syncAdapterItems, which takes that entry off the grid and passes every map entry to
 * PingEntryConsumer. The constructor sets up binding, adapter and the outlined background, which
 * the display methods then use.
 */
package com.lanlalin.myip.ipaddress.speedtest.ui.components;

import A3.ArgumentMapper;
import A3.HostPredicate;
import A3.OnItemActionListener;
import A3.PingEntryConsumer;
import A3.PingLongClickListener;
import A3.ShareButtonListener;
import A3.SpacingItemDecoration;

import B3.HostView;
import B3.PingHostAdapter;

import D.b_2;

import J2.PingHostViewBinding;
import J2.j_2;

import R1.e_2;
import R1.f_2;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;

import l0.ObjectPool;

import o3.ViewOptions;

import p3.ItemMapper;
import p3.PingData;

import v3.AppUtils;

import z0.y_2;

public class PingHostView extends LinearLayout implements HostView {
    public static final int DEFAULT_INDEX = 0;
    public final PingHostViewBinding binding;
    public final PingHostAdapter adapter;

    /**
     * Holds at most one entry per host. ArrayMap iterates in its own hash-based order, not
     * insertion order, so "first" in the loops below follows that order.
     */
    public final ArrayMap<String, PingData> pingDataByHost = new ArrayMap<>();
    public OnItemActionListener onItemActionListener;
    public String selectedHost = null;

    public final Rect tempRect = new Rect();
    public final Rect clipRect = new Rect();

    public final R1.g_2 background;

    public final ArgbEvaluator colorEvaluator = new ArgbEvaluator();
    public final ObjectPool pingAnimator = new ObjectPool(1);

    /**
     * While either flag is true, updateSelection returns at once and the card and grid keep their
     * old content.
     */
    public boolean isUpdating = false;
    public boolean isPending = false;
    public final int colorPrimary;
    public final int colorSecondary;

    public PingHostView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        final LayoutInflater inflater = LayoutInflater.from(context);
        final View root = inflater.inflate(2131558478, this, false);
        addView(root);

        // Id reported when one of the required child views is missing
        int missingId = 2131362382;
        // missingId moves ahead only after the previous lookup succeeded, so the exception below
        // names the first absent view; when all six are found the constructor returns before the
        // throw.
        final MaterialButton button = (MaterialButton) a.a_2.p(root, 2131362382);
        if (button != null) {
            missingId = 2131362383;
            final LinearLayout emptyLayout = (LinearLayout) a.a_2.p(root, 2131362383);
            if (emptyLayout != null) {
                missingId = 2131362384;
                final ConstraintLayout contentLayout = (ConstraintLayout) a.a_2.p(root, 2131362384);
                if (contentLayout != null) {
                    missingId = 2131362385;
                    final PingCardView pingCard = (PingCardView) a.a_2.p(root, 2131362385);
                    if (pingCard != null) {
                        missingId = 2131362386;
                        final View outline = a.a_2.p(root, 2131362386);
                        if (outline != null) {
                            missingId = 2131362387;
                            final RecyclerView hostList = (RecyclerView) a.a_2.p(root, 2131362387);
                            if (hostList != null) {
                                final FrameLayout rootLayout = (FrameLayout) root;
                                binding = new PingHostViewBinding(button, emptyLayout, contentLayout, pingCard, outline, hostList, 5);

                                adapter = new PingHostAdapter(this);
                                final RecyclerView.LayoutManager layoutManager = new GridLayoutManager(context, 2);
                                hostList.setLayoutManager(layoutManager);
                                hostList.setHasFixedSize(false);
                                // No detached item views are cached, and the null item animator
                                // turns off change animations, so a row swapped in
                                // syncAdapterItems is redrawn without animation.
                                hostList.setItemViewCacheSize(0);
                                final int spacing = AppUtils.dpToPx(context, 6);
                                hostList.g(new SpacingItemDecoration(spacing));
                                hostList.setAdapter(adapter);
                                hostList.setItemAnimator(null);

                                colorPrimary = b_2.a(context, 2131100465);
                                colorSecondary = b_2.a(context, 2131100456);

                                // Every edge is built from e_2(0), and every corner shares
                                // cornerTreatment and a size of radius, so all sides and corners
                                // get the same values.
                                final e_2 topEdge = new e_2(0);
                                final e_2 rightEdge = new e_2(0);
                                final e_2 bottomEdge = new e_2(0);
                                final e_2 leftEdge = new e_2(0);
                                final float radius = AppUtils.dpToPx(context, 4);
                                final a.a_2 cornerTreatment = k1.a_2.f(0);
                                j_2.b(cornerTreatment);
                                j_2.b(cornerTreatment);
                                j_2.b(cornerTreatment);
                                j_2.b(cornerTreatment);
                                final R1.a_2 topLeftSize = new R1.a_2(radius);
                                final R1.a_2 topRightSize = new R1.a_2(radius);
                                final R1.a_2 bottomRightSize = new R1.a_2(radius);
                                final R1.a_2 bottomLeftSize = new R1.a_2(radius);
                                final R1.j_2 shape = new R1.j_2(0);
                                shape.a = cornerTreatment;
                                shape.b = cornerTreatment;
                                shape.c = cornerTreatment;
                                shape.d = cornerTreatment;
                                shape.e = topLeftSize;
                                shape.f = topRightSize;
                                shape.g = bottomRightSize;
                                shape.h = bottomLeftSize;
                                shape.i = topEdge;
                                shape.j = rightEdge;
                                shape.k = bottomEdge;
                                shape.l = leftEdge;
                                background = new R1.g_2(shape);
                                background.n(ColorStateList.valueOf(Color.TRANSPARENT));
                                final float strokeWidth = AppUtils.dpToPx(context, 1);
                                final int strokeColor = b_2.a(context, 2131100491);
                                background.c.k = strokeWidth;
                                background.invalidateSelf();
                                final ColorStateList strokeStates = ColorStateList.valueOf(strokeColor);
                                final f_2 state = background.c;
                                // The colour list is compared by reference, and onStateChange runs
                                // with the current drawable state only when a different object is
                                // stored; the width above was instead written straight into
                                // background.c and followed by invalidateSelf.
                                if (state.d != strokeStates) {
                                    state.d = strokeStates;
                                    background.onStateChange(background.getState());
                                }
                                outline.setBackground(background);

                                pingCard.setOnClickListener(new ShareButtonListener(this, 0));
                                pingCard.setOnLongClickListener(new PingLongClickListener(this));
                                button.setOnClickListener(new ShareButtonListener(this, 1));
                                return;
                            }
                        }
                    }
                }
            }
        }
        final String message = "Missing required view with ID: ".concat(root.getResources().getResourceName(missingId));
        throw new NullPointerException(message);
    }

    public final void updateSelection() {
        if (isBusy())
            return;

        // With no data the grid rows are cleared in place and the card gets null, so neither keeps
        // an entry that was removed from the map.
        if (pingDataByHost.isEmpty()) {
            final PingHostAdapter adapter = this.adapter;
            adapter.items.clear();
            adapter.d();
            ((PingCardView) binding.pingCard).setPingData(null);
            return;
        }

        // The card is filled before the grid drops the selected entry and before the consumer pass
        // runs.
        showDefaultPing();
        syncAdapterItems();
    }

    /**
     * Keys are hosts, so at most one entry matches selectedHost; with no match the card keeps what
     * it showed before.
     */
    public final void showDefaultPing() {
        final Collection<PingData> items = pingDataByHost.values();
        for (PingData item : items) {
            if (TextUtils.equals(item.host, selectedHost)) {
                ((PingCardView) binding.pingCard).setPingData(item);
                break;
            }
        }
    }

    /**
     * Keeps the selected entry off the grid, since it is on the card. Example, with the map
     * iterating A, B, C, D and A selected: grid rows [A, B, C] leave D as the first entry not
     * shown, so row 0 becomes D, position 0 is marked in changedPositions and updater.c(0) is
     * called. Rows [A, B, C, D] leave nothing over, so row 0 is removed and updater.e(0) is
     * called. If A is not on the grid, only the consumer pass runs.
     */
    public final void syncAdapterItems() {
        final Collection<PingData> items = pingDataByHost.values();
        selected:
        for (PingData item : items) {
            if (TextUtils.equals(item.host, selectedHost)) {
                final PingHostAdapter adapter = this.adapter;
                final ArrayList elements = adapter.items;
                for (int i = elements.size() - 1; i >= 0; i--) {
                    final PingData anotherItem = (PingData) elements.get(i);
                    if (!anotherItem.isSameItem(item))
                        continue;

                    // The selected host leaves the grid; the first host not shown yet takes its place
                    final Collection<PingData> candidates = pingDataByHost.values();
                    final ArrayList shown = adapter.items;
                    PingData replacement = null;
                    // A candidate is skipped when any shown row isSameItem with it. The first
                    // candidate that no row matches becomes the replacement; it stays null when
                    // every entry is shown.
                    if (candidates != null && !candidates.isEmpty()) {
                        search:
                        for (PingData candidate : candidates) {
                            for (PingData element : (ArrayList<PingData>) shown) {
                                if (element.isSameItem(candidate))
                                    continue search;
                            }
                            replacement = candidate;
                            break;
                        }
                    }

                    // Only the last matching row is replaced or removed, and the labelled break
                    // then ends the outer loop too.
                    for (int j = shown.size() - 1; j >= 0; j--) {
                        if (((PingData) shown.get(j)).isSameItem(item)) {
                            final y_2 updater = adapter.a_3;

                            // A replacement that hasHost the selected host is not used; the row is
                            // removed as if no replacement existed.
                            if (replacement != null && !replacement.hasHost(item.host)) {
                                shown.set(j, replacement);
                                ((ArrayMap) adapter.changedPositions).put(j, Boolean.TRUE);
                                updater.c(j);
                                break;
                            }

                            // Later rows shift up by one, and updater.e(j) gets the removed
                            // position.
                            shown.remove(j);
                            updater.e(j);
                            break;
                        }
                    }

                    break selected;
                }
            }
        }

        // Runs for every map entry, whether or not the selected entry was on the grid.
        pingDataByHost.forEach(new PingEntryConsumer(this, 0));
    }

    public final boolean isBusy() {
        return isUpdating || isPending;
    }

    /**
     * Returns -1 when no host is selected, when the host has no entry, or when either
     * ArgumentMapper step yields null, because Optional.map turns a null result into an empty
     * Optional.
     */
    public long getDefaultAddress() {
        final String hostName = this.selectedHost;
        if (TextUtils.isEmpty(hostName))
            return -1L;

        return (Long) Optional.ofNullable(pingDataByHost.get(hostName))
                .map(new ArgumentMapper(0))
                .map(new ArgumentMapper(1))
                .orElse(-1L);
    }

    /**
     * A null or empty list clears all data and the selection, then shows the empty layout. A
     * non-empty list adds new hosts and replaces the entries of hosts already there; none are
     * removed.
     */
    public synchronized void setData(List<PingData> items) {
        // Clearing selectedHost lets the next non-empty list choose a fresh selection.
        if (items == null || items.isEmpty()) {
            pingDataByHost.clear();
            selectedHost = null;
            updateSelection();
            setLayout(true);
            return;
        }

        setLayout(false);

        // A selection is chosen only when none exists, so it stays through later calls even when a
        // new list lacks that host. The host comes from the first item that passes
        // HostPredicate(0) after ArgumentMapper(0), mapped through ItemMapper(3). The orElse
        // argument items.get(0).server.host is evaluated on every pass, so the first item needs a
        // non-null server.
        if (TextUtils.isEmpty(selectedHost)) {
            selectedHost = (String) items.stream()
                    .map(new ArgumentMapper(0))
                    .filter(new HostPredicate(0))
                    .findFirst()
                    .map(new ItemMapper(3))
                    .orElse(items.get(0).server.host);
        }

        // Within one list, a later item with the same host overwrites an earlier one.
        for (PingData item : items) {
            pingDataByHost.put(item.host, item);
        }

        updateSelection();
    }

    public void setLayout(boolean empty) {
        if (empty) {
            ((LinearLayout) binding.emptyLayout).setVisibility(VISIBLE);
            ((ConstraintLayout) binding.contentLayout).setVisibility(GONE);
        } else {
            ((LinearLayout) binding.emptyLayout).setVisibility(GONE);
            ((ConstraintLayout) binding.contentLayout).setVisibility(VISIBLE);
        }
    }

    public void setOnItemActionListener(OnItemActionListener value) {
        onItemActionListener = value;
    }

    public void setViewOptions(ViewOptions value) {
        ((PingCardView) binding.pingCard).setViewOptions(value);
    }
}
