/*
 * Holds one DNS info row's views and fills them field by field for DnsInfoAdapter. Each setter
 * hides its view with INVISIBLE when given null or empty input. setFlag takes the flag resource
 * and border color from FlagRegistry and stores found drawables in the adapter's shared flagCache.
 */
package app.speedtest.list;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Map;

import androidx.core.content.ContextCompat;
import databinding.LayoutViewDnsInfoBinding;
import app.util2.FlagRegistry;
import app.util2.FlagStyle;
import handler.ClickHandler;
import util.Checks;

public final class DnsInfoViewHolder extends RecyclerView.ViewHolder {
    public final LayoutViewDnsInfoBinding binding;

    /**
     * Entry set by the last DnsInfoAdapter bind; null before the first bind.
     */
    public IpEntry item;
    public final DnsInfoAdapter owner;

    public DnsInfoViewHolder(DnsInfoAdapter adapter, LayoutViewDnsInfoBinding binding) {
        super(binding.root);
        this.owner = adapter;
        this.binding = binding;

        // The click handler gets this holder, through which it can reach item and owner.
        binding.item.setOnClickListener(new ClickHandler(this, 8));
    }

    public final void setDetail(String text) {
        // INVISIBLE keeps the layout space, so empty text does not collapse the row.
        if (Checks.isEmpty(text)) {
            binding.description.setVisibility(View.INVISIBLE);
            return;
        }
        binding.description.setText(text);
        binding.description.setVisibility(View.VISIBLE);
    }

    public final void setFlag(String isoCode) {
        if (Checks.isEmpty(isoCode)) {
            binding.icFlag.setImageDrawable(null);
            binding.icFlag.setVisibility(View.INVISIBLE);
            return;
        }
        Map flagsByCode = FlagRegistry.flagsByCode;
        FlagStyle flagStyle = (FlagStyle) flagsByCode.get(isoCode);
        // The registry drawable is loaded before the cache is checked. A code missing from
        // FlagRegistry gives null here.
        Drawable drawable = flagStyle != null
                ? ContextCompat.getDrawable(owner.context, flagStyle.flagResId) : null;
        // A cached drawable wins over the freshly loaded one. A code found neither in the cache
        // nor in the registry gives null, and the image is cleared.
        Drawable flag = (Drawable) owner.flagCache.getOrDefault(isoCode, drawable);
        if (flag != null) {
            // Only non-null drawables are cached, and putIfAbsent keeps whichever drawable was
            // stored first for the code.
            owner.flagCache.putIfAbsent(isoCode, flag);
        }
        binding.icFlag.setImageDrawable(flag);
        FlagStyle flagStyle2 = (FlagStyle) flagsByCode.get(isoCode);
        binding.icFlag.setStrokeColor(
                ColorStateList.valueOf(flagStyle2 == null ? Color.GRAY : flagStyle2.color));
        binding.icFlag.setVisibility(View.VISIBLE);
    }

    public final void setSummary(String text) {
        if (Checks.isEmpty(text)) {
            binding.summary.setVisibility(View.INVISIBLE);
            return;
        }
        binding.summary.setText(text);
        binding.summary.setVisibility(View.VISIBLE);
    }
}
