package app.speedtest.list;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import androidx.appcompat.widget.g4_2;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.imageview.ShapeableImageView;

import java.util.HashMap;
import java.util.Map;

import androidx.core.content.ContextCompat;
import app.util2.FlagRegistry;
import app.util2.FlagStyle;
import handler.ClickHandler;
import recycler.ItemViewHolder;
import util.Checks;

/**
 * Binds one IpEntry row. The owner adapter supplies the context and the shared flag cache.
 */
public final class DnsInfoViewHolder extends ItemViewHolder {
    public final g4_2 binding;

    public IpEntry item;
    public final DnsInfoAdapter owner;

    public DnsInfoViewHolder(DnsInfoAdapter adapter, g4_2 binding) {
        super((ConstraintLayout) binding.a);
        this.owner = adapter;
        this.binding = binding;

        ((ConstraintLayout) binding.e).setOnClickListener(new ClickHandler(this, 8));
    }

    public final void setDetail(String str) {
        g4_2 dnsInfoItemBinding = this.binding;
        boolean isNullOrEmpty = Checks.isEmpty(str);
        // 4 is View.INVISIBLE, so empty text keeps its layout space instead of collapsing.
        if (isNullOrEmpty) {
            ((TextView) dnsInfoItemBinding.c).setVisibility(4);
            return;
        }
        ((TextView) dnsInfoItemBinding.c).setText(str);
        ((TextView) dnsInfoItemBinding.c).setVisibility(0);
    }

    public final void setFlag(String str) {
        DnsInfoAdapter dnsInfoAdapter = this.owner;
        String isoCode = str;
        g4_2 dnsInfoItemBinding = this.binding;
        if (Checks.isEmpty(isoCode)) {
            ((ShapeableImageView) dnsInfoItemBinding.d).setImageDrawable(null);
            ((ShapeableImageView) dnsInfoItemBinding.d).setVisibility(4);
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
        ((ShapeableImageView) dnsInfoItemBinding.d).setImageDrawable(orDefault);
        ShapeableImageView shapeableImageView = (ShapeableImageView) dnsInfoItemBinding.d;
        FlagStyle flagStyle2 = (FlagStyle) flagsByCode.get(isoCode);
        shapeableImageView.setStrokeColor(ColorStateList.valueOf(flagStyle2 == null ? -7829368 : flagStyle2.color));
        ((ShapeableImageView) dnsInfoItemBinding.d).setVisibility(0);
    }

    public final void setSummary(String str) {
        g4_2 dnsInfoItemBinding = this.binding;
        boolean isNullOrEmpty = Checks.isEmpty(str);
        if (isNullOrEmpty) {
            ((TextView) dnsInfoItemBinding.f).setVisibility(4);
            return;
        }
        ((TextView) dnsInfoItemBinding.f).setText(str);
        ((TextView) dnsInfoItemBinding.f).setVisibility(0);
    }
}
