/*
 * Serves two lists, chosen by mode at construction. Mode 0 shows DNS test history (DnsTestSection)
 * with the date, the time, the found count and alternating row colors. Any other mode shows saved
 * addresses with ping values looked up in a Map of PingResult keyed by hostname. Several fields
 * change meaning with mode: store, oddRowColor and evenRowColor each hold different things. The
 * holder type, layout and binding all follow mode, and each bind casts to the holder of its own
 * mode.
 */
package app.speedtest.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanlalin.myip.ipaddress.speedtest.R;
import com.lanlalin.myip.ipaddress.speedtest.provider.local.dnstest.DnsTestSection;
import com.lanlalin.myip.ipaddress.speedtest.ui.control.IconValueView;
import com.lanlalin.myip.ipaddress.speedtest.ui.control.Label;
import com.lanlalin.myip.ipaddress.speedtest.ui.control.UnitValueView;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import app.database.AddressEntity;
import auth.ValueItemBinding;
import binding.ListItemBinding;
import click.ItemClickListener;
import app.common.CommonUtils;
import androidx.core.content.ContextCompat;
import handler.ClickHandler;
import ping.PingResult;
import app.utils.AppUtils;
import app.ui.listener.DnsTestFragmentRef;
import app.ui.listener.HomeRef;
import androidx.viewbinding.ViewBindings;

public final class HistoryPingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Read through getCallback, which casts it to DnsTestFragmentRef in mode 0 and to HomeRef in
     * any other mode.
     */
    public Object callback;
    /**
     * Background of even rows in every mode but 1. Mode 1 sets it to 0, and the ping bind reads 0
     * as the signal to show averages.
     */
    public int evenRowColor;
    public final LayoutInflater inflater;
    public final int mode;
    /**
     * Background of odd rows in every mode but 1. In mode 1 it holds the pixel width computed
     * below.
     */
    public final int oddRowColor;
    public final ArrayList items = new ArrayList();
    /**
     * Starts as an empty HashMap. For every mode but 1 the constructor replaces it with the
     * Context, which the DNS bind reads.
     */
    public Object store = new HashMap();

    public HistoryPingAdapter(Context context, int mode) {
        this.mode = mode;
        // Every mode except 1 takes this branch, so mode 2 and above also get the Context and the
        // row colors.
        if (mode != 1) {
            this.store = context;
            this.inflater = LayoutInflater.from(context);
            this.oddRowColor = ContextCompat.getColor(context, R.color.color_foreground);
            this.evenRowColor = ContextCompat.getColor(context, R.color.color_background);
            return;
        }
        this.inflater = LayoutInflater.from(context);
        // Half of 90% of the screen width, minus 6dp
        float width = AppUtils.getScreenBounds(null).width();
        // For example, on a 1080 px wide screen where dpToPx gives 18 for 6dp: 1080 × 0.9 × 0.5 =
        // 486, minus 18, rounds to 468.
        this.oddRowColor = Math.round(width * 0.9f * 0.5f - AppUtils.dpToPx(context, 6));
        // A value of 0 makes the ping bind show the average label and the average value.
        this.evenRowColor = 0;
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (this.mode) {
            case 0:
                DnsHistoryViewHolder dnsHolder = (DnsHistoryViewHolder) holder;
                // An empty list or a position past the end leaves the row as it was.
                if (this.items.isEmpty() || position >= this.items.size()) {
                    return;
                }
                DnsTestSection section = (DnsTestSection) this.items.get(position);
                HistoryPingAdapter owner = dnsHolder.owner;
                Context context = (Context) owner.store;
                long timestamp = section.createdAt;
                String formatted;
                // The date goes to the minor text and the time to the major text. If the system
                // formatter throws, CommonUtils.formatTimestamp is used for that half.
                try {
                    DateFormat dateFormat = android.text.format.DateFormat
                            .getDateFormat(context.getApplicationContext());
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(timestamp);
                    formatted = dateFormat.format(calendar.getTime());
                } catch (Exception ignored) {
                    formatted = CommonUtils.formatTimestamp(timestamp);
                }
                Context context2 = (Context) owner.store;
                long timestamp2 = section.createdAt;
                String formatted2;
                try {
                    DateFormat timeFormat = android.text.format.DateFormat
                            .getTimeFormat(context2.getApplicationContext());
                    Calendar calendar2 = Calendar.getInstance();
                    calendar2.setTimeInMillis(timestamp2);
                    formatted2 = timeFormat.format(calendar2.getTime());
                } catch (Exception ignored) {
                    formatted2 = CommonUtils.formatTimestamp(timestamp2);
                }
                ListItemBinding binding = dnsHolder.binding;
                ((IconValueView) binding.detail).setMinorText(formatted);
                ((IconValueView) binding.detail).setMajorText(formatted2);
                ((TextView) binding.label).setText(String.valueOf(section.found.intValue()));
                // With no RecyclerView the position is -1 (NO_POSITION), and -1 % 2 is -1 in
                // Java, so the row gets the odd color.
                if (dnsHolder.getAbsoluteAdapterPosition() % 2 == 0) {
                    binding.root.setBackgroundColor(owner.evenRowColor);
                } else {
                    binding.root.setBackgroundColor(owner.oddRowColor);
                }
                // The listener captures the section itself, so a tap acts on this row's test
                // record.
                binding.item.setOnClickListener(new ItemClickListener(1, dnsHolder, section));
                return;
            default:
                HistoryPingViewHolder pingHolder = (HistoryPingViewHolder) holder;
                // An empty list or a position outside 0 to size-1 leaves the row as it was.
                if (this.items.isEmpty() || position < 0 || position >= this.items.size()) {
                    return;
                }
                AddressEntity entry = (AddressEntity) this.items.get(position);
                ValueItemBinding binding2 = pingHolder.binding;
                Label label = (Label) binding2.label;
                HistoryPingAdapter owner2 = pingHolder.owner;
                // When evenRowColor is 0 (mode 1) the value is labeled as the average ping; with
                // any other value it is labeled as ping in ms.
                label.setText(owner2.evenRowColor == 0 ? R.string.avg_ping : R.string.ping_ms);
                ((TextView) binding2.title).setText(entry.getDisplayName());
                ((LinearLayout) binding2.container).setOnClickListener(new ClickHandler(pingHolder, 9));
                // Here store must be the Map of PingResults keyed by hostname. A host with no entry
                // gets a reset value view.
                PingResult stats = (PingResult) ((Map) owner2.store).get(entry.hostname);
                // Only a RUNNING result shows a number; a missing entry or any other state resets
                // the view.
                if (stats == null) {
                    ((UnitValueView) binding2.value).reset();
                } else if (stats.state == PingResult.RUNNING) {
                    // Values are held in hundredths, so lastPing 2350 shows 23.5, and totalPing
                    // 7050 over 3 replies also shows 23.5. Zero replies show 0 instead of dividing
                    // by zero.
                    float value = stats.lastPing / 100.0f;
                    if (owner2.evenRowColor == 0) {
                        int count = stats.received;
                        value = count > 0 ? (stats.totalPing / 100.0f) / count : 0.0f;
                    }
                    ((UnitValueView) binding2.value).setValue(value);
                } else {
                    ((UnitValueView) binding2.value).reset();
                }
                return;
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup recyclerView, int viewType) {
        switch (this.mode) {
            case 0:
                View inflate = this.inflater.inflate(R.layout.layout_view_dns_history_item, recyclerView, false);
                // missingId starts at dateTime and is changed only on the branch where a later
                // lookup fails.
                int missingId = R.id.dateTime;
                IconValueView iconValueView = (IconValueView) ViewBindings.findChildViewById(inflate, R.id.dateTime);
                if (iconValueView != null) {
                    LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(inflate, R.id.item);
                    if (linearLayout != null) {
                        TextView textView = (TextView) ViewBindings.findChildViewById(inflate, R.id.lb_dns_found);
                        if (textView != null) {
                            // The IconValueView becomes the binding's detail and lb_dns_found its
                            // label; onBindViewHolder casts them back to these types.
                            return new DnsHistoryViewHolder(this, new ListItemBinding((FrameLayout) inflate, iconValueView, linearLayout, textView));
                        }
                        missingId = R.id.lb_dns_found;
                    } else {
                        missingId = R.id.item;
                    }
                }
                // Thrown when dateTime, item or lb_dns_found is missing from the inflated layout.
                throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(missingId)));
            default:
                View inflate2 = this.inflater.inflate(R.layout.layout_view_favorite_ping_item, recyclerView, false);
                // The root itself is the clickable container, so it is passed to the binding
                // twice.
                LinearLayout linearLayout2 = (LinearLayout) inflate2;
                // missingId2 is advanced before each lookup, so the error names the first view not
                // found.
                int missingId2 = R.id.name;
                Label label = (Label) ViewBindings.findChildViewById(inflate2, R.id.name);
                if (label != null) {
                    missingId2 = R.id.title;
                    TextView textView2 = (TextView) ViewBindings.findChildViewById(inflate2, R.id.title);
                    if (textView2 != null) {
                        missingId2 = R.id.value;
                        UnitValueView unitValueView = (UnitValueView) ViewBindings.findChildViewById(inflate2, R.id.value);
                        if (unitValueView != null) {
                            return new HistoryPingViewHolder(this, new ValueItemBinding(linearLayout2, linearLayout2, label, textView2, unitValueView, 5));
                        }
                    }
                }
                // Thrown when name, title or value is missing from the inflated layout.
                throw new NullPointerException("Missing required view with ID: ".concat(inflate2.getResources().getResourceName(missingId2)));
        }
    }

    /**
     * The cast happens before Optional.ofNullable, so a null callback gives an empty Optional but
     * a callback of the other mode's type throws ClassCastException.
     */
    public final Optional getCallback() {
        switch (this.mode) {
            case 0:
                return Optional.ofNullable((DnsTestFragmentRef) this.callback);
            default:
                return Optional.ofNullable((HomeRef) this.callback);
        }
    }
}
