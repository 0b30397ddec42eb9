/*
 * Adds spacing for a two-column RecyclerView grid. The 6 dp value is converted to pixels once, at
 * construction.
 */
package app.ui.listener;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.utils.AppUtils;


public final class SpacingDecoration extends RecyclerView.ItemDecoration {

    public final int spacing;

    public SpacingDecoration(Context context) {
        this.spacing = AppUtils.dpToPx(context, 6);
    }

    // Two-column grid: even positions get left spacing, odd ones right, the first row top.
    @Override
    public final void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        // For example, position 0 gets left and top offsets, and position 3 gets a right offset
        // only. For NO_POSITION (-1), -1 % 2 is -1 in Java, so no side offset is set, but -1 < 2
        // gives a top offset.
        int position = recyclerView.getChildAdapterPosition(view);
        if (position % 2 == 0) {
            rect.left = spacing;
        } else if (position % 2 == 1) {
            rect.right = spacing;
        }
        if (position < 2) {
            rect.top = spacing;
        }
    }
}
