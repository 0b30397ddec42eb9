/*
 * Shows IP addresses with their hit counts and geo data, one row per distinct address. Rows only
 * enter through upsertItem. It looks the address up in itemIndex, then either updates the existing
 * entry in place and notifies that row, or appends a new entry and notifies an insert.
 * onBindViewHolder shows one of three states: searching while loading, a no-info text when loading
 * ended without GeoIpInfo, or flag, country and ASN. flagCache is shared with DnsInfoViewHolder,
 * which stores the first flag drawable found for each ISO code.
 */
package app.speedtest.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.imageview.ShapeableImageView;
import com.lanlalin.myip.ipaddress.speedtest.R;

import java.util.ArrayList;
import java.util.HashMap;

import databinding.LayoutViewDnsInfoBinding;
import geoip.GeoIpInfo;
import app.ui.listener.DnsTestFragmentRef;
import androidx.viewbinding.ViewBindings;

public final class DnsInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * ISO country code to flag Drawable, filled by DnsInfoViewHolder.setFlag.
     */
    public final HashMap flagCache;
    public final ArrayList items;
    // address -> entry of items, kept in step with items
    public final HashMap itemIndex;
    public final LayoutInflater inflater;
    public DnsTestFragmentRef callback;
    public final Context context;

    public DnsInfoAdapter(Context context) {
        this.items = new ArrayList();
        this.flagCache = new HashMap();
        this.itemIndex = new HashMap();
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final long getItemId(int position) {
        // Derived from the address string alone, so the ID stays the same while one entry's hits
        // or info change.
        return ((IpEntry) this.items.get(position)).address.hashCode();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int index) {
        DnsInfoViewHolder viewHolder = (DnsInfoViewHolder) holder;
        // A bind for a position past the end returns without touching the row.
        if (this.items.isEmpty() || index >= this.items.size()) {
            return;
        }
        IpEntry ipEntry = (IpEntry) this.items.get(index);
        viewHolder.item = ipEntry;

        // loading is checked before info, so an entry still marked loading shows the searching
        // text even if info is set.
        if (ipEntry.loading) {
            viewHolder.setFlag(null);
            viewHolder.setSummary(null);
            viewHolder.setDetail(viewHolder.owner.context.getString(R.string.searching));
        }
        else {
            GeoIpInfo geoIpInfo = ipEntry.info;
            if (geoIpInfo == null) {
                viewHolder.setFlag(null);
                viewHolder.setSummary(null);
                viewHolder.setDetail(viewHolder.owner.context.getString(R.string.ip_geo_no_info_short));
            }
            else {
                viewHolder.setFlag(geoIpInfo.getCountryIsoCode());
                viewHolder.setSummary(geoIpInfo.getCountryName());
                viewHolder.setDetail(geoIpInfo.getAsn());
            }
        }

        LayoutViewDnsInfoBinding binding = viewHolder.binding;
        binding.title.setText(ipEntry.address);
        // Hits are shown as a plain decimal count, for example 3 shows as "3".
        binding.hit.setText(String.valueOf(ipEntry.hits));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = this.inflater.inflate(R.layout.layout_view_dns_info, parent, false);
        // missingId is moved forward before each lookup, so when a lookup fails it already holds
        // the ID that was not found.
        int missingId = R.id.description;
        TextView textView = (TextView) ViewBindings.findChildViewById(inflate, R.id.description);
        if (textView != null) {
            missingId = R.id.hit;
            TextView textView2 = (TextView) ViewBindings.findChildViewById(inflate, R.id.hit);
            if (textView2 != null) {
                missingId = R.id.ic_flag;
                ShapeableImageView shapeableImageView = (ShapeableImageView) ViewBindings.findChildViewById(inflate, R.id.ic_flag);
                if (shapeableImageView != null) {
                    // The root ConstraintLayout is passed to the binding twice, once as root and
                    // once as the clickable item.
                    ConstraintLayout constraintLayout = (ConstraintLayout) inflate;
                    missingId = R.id.summary;
                    TextView textView3 = (TextView) ViewBindings.findChildViewById(inflate, R.id.summary);
                    if (textView3 != null) {
                        missingId = R.id.title;
                        TextView textView4 = (TextView) ViewBindings.findChildViewById(inflate, R.id.title);
                        if (textView4 != null) {
                            return new DnsInfoViewHolder(this, new LayoutViewDnsInfoBinding(constraintLayout, textView, textView2, shapeableImageView, constraintLayout, textView3, textView4));
                        }
                    }
                }
            }
        }
        // Reached only when a required child is absent. The message carries the resource name of
        // the first view not found.
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(missingId)));
    }

    public final void upsertItem(IpEntry ipEntry) {
        // A known address gives the stored entry and indexOf finds that same object. An unknown
        // address gives null, and indexOf(null) is -1 because no stored item is null.
        int index = this.items.indexOf(this.itemIndex.get(ipEntry.address));
        if (index > -1) {
            IpEntry existing = (IpEntry) this.items.get(index);

            // Returns without notifying when nothing shown would change. For example, an existing
            // entry with hits 3, loading false and info set, given an update with the same values,
            // returns here. Only whether info is null is compared, not its content.
            if (existing.hits == ipEntry.hits && existing.loading == ipEntry.loading
                    && (existing.info == null) == (ipEntry.info == null)) return;

            // Values are copied into the stored entry, so the incoming object is not kept. loading
            // is set before setInfo, which clears it again when info is non-null. An update with
            // loading true and info set therefore ends with loading false.
            existing.loading = ipEntry.loading;
            existing.setInfo(ipEntry.info);
            existing.hits = ipEntry.hits;
            notifyItemChanged(index);
            return;
        }

        // New addresses go to the end, and itemIndex gets the same object so later indexOf calls
        // find it.
        items.add(ipEntry);
        itemIndex.put(ipEntry.address, ipEntry);
        notifyItemInserted(this.items.size() - 1);
    }
}
