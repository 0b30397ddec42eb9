package app.speedtest.list;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.imageview.ShapeableImageView;

import java.util.HashMap;
import java.util.Map;

import androidx.core.content.ContextCompat;
import databinding.LayoutViewDnsInfoBinding;
import app.util2.FlagRegistry;
import app.util2.FlagStyle;
import handler.ClickHandler;
import util.Checks;

/**
 * Binds one IpEntry row. The owner adapter supplies the context and the shared flag cache.
 */
public final class DnsInfoViewHolder extends RecyclerView.ViewHolder {
    public final LayoutViewDnsInfoBinding binding;

    public IpEntry item;
    public final DnsInfoAdapter owner;

    public DnsInfoViewHolder(DnsInfoAdapter adapter, LayoutViewDnsInfoBinding binding) {
        super((ConstraintLayout) binding.root);
        this.owner = adapter;
        this.binding = binding;

        ((ConstraintLayout) binding.item).setOnClickListener(new ClickHandler(this, 8));
    }

    public final void setDetail(String str) {
        LayoutViewDnsInfoBinding dnsInfoItemBinding = this.binding;
        boolean isNullOrEmpty = Checks.isEmpty(str);
        // 4 is View.INVISIBLE, so empty text keeps its layout space instead of collapsing.
        if (isNullOrEmpty) {
            ((TextView) dnsInfoItemBinding.description).setVisibility(4);
            return;
        }
        ((TextView) dnsInfoItemBinding.description).setText(str);
        ((TextView) dnsInfoItemBinding.description).setVisibility(0);
    }

    public final void setFlag(String str) {
        DnsInfoAdapter dnsInfoAdapter = this.owner;
        String isoCode = str;
        LayoutViewDnsInfoBinding dnsInfoItemBinding = this.binding;
        if (Checks.isEmpty(isoCode)) {
            ((ShapeableImageView) dnsInfoItemBinding.icFlag).setImageDrawable(null);
            ((ShapeableImageView) dnsInfoItemBinding.icFlag).setVisibility(4);
            return;
        }
        HashMap hashMap = dnsInfoAdapter.flagCache;
        Map flagsByCode = FlagRegistry.flagsByCode;
        // Codes unknown to FlagRegistry give no drawable and a fixed fallback stroke color. The
        // first non-null drawable found for a code is cached and reused on later binds.
        FlagStyle flagStyle = (FlagStyle) flagsByCode.get(isoCode);
        Drawable drawable = flagStyle != null ? ContextCompat.getDrawable(dnsInfoAdapter.context, flagStyle.flagResId) : null;
        Drawable orDefault = (Drawable) hashMap.getOrDefault(isoCode, drawable);
        if (orDefault != null) {
            dnsInfoAdapter.flagCache.putIfAbsent(isoCode, orDefault);
        }
        ((ShapeableImageView) dnsInfoItemBinding.icFlag).setImageDrawable(orDefault);
        ShapeableImageView shapeableImageView = (ShapeableImageView) dnsInfoItemBinding.icFlag;
        FlagStyle flagStyle2 = (FlagStyle) flagsByCode.get(isoCode);
        shapeableImageView.setStrokeColor(ColorStateList.valueOf(flagStyle2 == null ? -7829368 : flagStyle2.color));
        ((ShapeableImageView) dnsInfoItemBinding.icFlag).setVisibility(0);
    }

    public final void setSummary(String str) {
        LayoutViewDnsInfoBinding dnsInfoItemBinding = this.binding;
        boolean isNullOrEmpty = Checks.isEmpty(str);
        if (isNullOrEmpty) {
            ((TextView) dnsInfoItemBinding.summary).setVisibility(4);
            return;
        }
        ((TextView) dnsInfoItemBinding.summary).setText(str);
        ((TextView) dnsInfoItemBinding.summary).setVisibility(0);
    }
}
