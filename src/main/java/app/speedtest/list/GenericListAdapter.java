/*
 * Shows a list of plain strings. Each row has an optional trailing action button and an optional
 * leading icon, both shared by every row. Row taps reach listener through ActionClickListener mode
 * 0 and button taps through mode 1. actionIcon, actionTint and leftIcon are read at bind time, so
 * changing them affects only rows bound afterwards.
 */
package app.speedtest.list;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.lanlalin.myip.ipaddress.speedtest.R;

import java.util.ArrayList;

import data.LayoutGenericListItemBinding;
import app.ui.listener.SearchHolder;
import androidx.viewbinding.ViewBindings;

public final class GenericListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Tint color for the action icon, applied only when actionIcon is set.
     */
    public int actionTint;
    public final ArrayList items;

    public final LayoutInflater inflater;
    /**
     * May be null; taps then do nothing, because ActionClickListener wraps it in Optional.
     */
    public SearchHolder listener;
    /**
     * When null, the action button is GONE on every row.
     */
    public Drawable actionIcon;
    /**
     * Drawn left of the text when set; null clears any icon.
     */
    public Drawable leftIcon;

    public GenericListAdapter(Context context) {
        this.items = new ArrayList();
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GenericViewHolder viewHolder = (GenericViewHolder) holder;
        if (position < 0) return;

        if (position >= this.items.size()) return;

        String text = (String) this.items.get(position);

        LayoutGenericListItemBinding binding = viewHolder.binding;
        // Both listeners are recreated on each bind so they carry the current row's text.
        binding.root.setOnClickListener(new ActionClickListener(viewHolder, text, 0));
        binding.btnAction.setOnClickListener(new ActionClickListener(viewHolder, text, 1));
        binding.text.setText(text);
        // owner is this same adapter, so these reads see its current icon and tint.
        GenericListAdapter adapter = viewHolder.owner;
        Drawable drawable = adapter.actionIcon;
        // GONE gives the button's space to the text; VISIBLE brings it back on a recycled row.
        if (drawable == null) {
            binding.btnAction.setVisibility(View.GONE);
        } else {
            binding.btnAction.setIcon(drawable);
            binding.btnAction.setIconTint(ColorStateList.valueOf(adapter.actionTint));
            binding.btnAction.setVisibility(View.VISIBLE);
        }

        Drawable leftIcon = adapter.leftIcon;
        // The icon is cleared explicitly, so a recycled row does not keep an icon from an earlier
        // bind.
        if (leftIcon == null) {
            binding.text.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else {
            binding.text.setCompoundDrawablesWithIntrinsicBounds(leftIcon, null, null, null);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup recyclerView, int viewType) {
        View inflate = this.inflater.inflate(R.layout.layout_generic_list_item, recyclerView, false);
        // missingId is advanced before each lookup, so the error names the first view not found.
        int missingId = R.id.btn_action;
        MaterialButton materialButton = (MaterialButton) ViewBindings.findChildViewById(inflate, R.id.btn_action);
        if (materialButton != null) {
            missingId = R.id.text;
            TextView textView = (TextView) ViewBindings.findChildViewById(inflate, R.id.text);
            if (textView != null) {
                // The root must be a LinearLayout or the cast throws.
                return new GenericViewHolder(this, new LayoutGenericListItemBinding((LinearLayout) inflate, materialButton, textView));
            }
        }
        // Thrown when btn_action or text is missing from the inflated layout.
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(missingId)));
    }
}
