/*
 * Sizes and places bottom navigation item views in one horizontal row. onMeasure works out a width
 * per child, measures each visible child to exactly that width and reports the sum as its own
 * width. onLayout then lines the children up edge to edge by measured width, so it relies on
 * onMeasure having run first. The four width limits are read from dimension resources once, in the
 * constructor.
 */
package ui.navigation;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.lanlalin.myip.ipaddress.speedtest.R;

import g.o_2;

import j0.b1_2;
import j0.k0_2;

import java.util.ArrayList;
import java.util.WeakHashMap;

import y3.e_2;

public final class BottomNavigationMenuView extends e_2 {
    public final int activeItemMaxWidth;
    public final int activeItemMinWidth;
    /**
     * Holds one pixel width per child, with 0 for gone children, so the list index matches the
     * child index in the final measuring loop.
     */
    public final ArrayList<Integer> menuItemViews = new ArrayList<>();
    public final int itemMaxWidth;
    public final int itemMinWidth;
    public boolean itemHorizontalTranslationEnabled;

    public BottomNavigationMenuView(Context context) {
        super(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        this.setLayoutParams(params);
        Resources res = this.getResources();
        this.itemMaxWidth = res.getDimensionPixelSize(R.dimen.design_bottom_navigation_item_max_width);
        this.itemMinWidth = res.getDimensionPixelSize(R.dimen.design_bottom_navigation_item_min_width);
        this.activeItemMaxWidth = res.getDimensionPixelSize(R.dimen.design_bottom_navigation_active_item_max_width);
        this.activeItemMinWidth = res.getDimensionPixelSize(R.dimen.design_bottom_navigation_active_item_min_width);
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int childCount = this.getChildCount();
        int width = right - left;
        int height = bottom - top;
        int index = 0;
        int used = 0;
        while (index < childCount) {
            View child = this.getChildAt(index);
            if (child.getVisibility() != View.GONE) {
                WeakHashMap propertyMap = b1_2.a;
                // When k0_2.d returns 1, children are stacked from the right edge leftwards;
                // otherwise they run from the left. Gone children take no space.
                if (k0_2.d(this) == 1) {
                    child.layout(width - used - child.getMeasuredWidth(), 0, width - used, height);
                } else {
                    child.layout(used, 0, child.getMeasuredWidth() + used, height);
                }

                used += child.getMeasuredWidth();
            }

            ++index;
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        o_2 menu = this.getMenu();
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int itemCount = menu.l().size();
        int childCount = this.getChildCount();
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        this.menuItemViews.clear();
        int heightSpec = View.MeasureSpec.makeMeasureSpec(height, 1073741824);
        int labelVisibilityMode = this.getLabelVisibilityMode();
        // Shifting applies when the mode is 0, or when it is -1 and there are more than three
        // items.
        boolean shifting = labelVisibilityMode == -1 ? itemCount > 3 : labelVisibilityMode == 0;
        int maxActiveWidth = this.activeItemMaxWidth;
        if (shifting && this.itemHorizontalTranslationEnabled) {
            View selectedChild = this.getChildAt(this.getSelectedItemPosition());
            int activeWidth = this.activeItemMinWidth;
            if (selectedChild.getVisibility() != View.GONE) {
                // The selected child is measured AT_MOST the active maximum, and its width, never
                // below activeItemMinWidth, sets the active size.
                selectedChild.measure(View.MeasureSpec.makeMeasureSpec(maxActiveWidth, -2147483648), heightSpec);
                activeWidth = Math.max(activeWidth, selectedChild.getMeasuredWidth());
            }

            int inactiveCount = itemCount - (selectedChild.getVisibility() != View.GONE ? 1 : 0);
            // The active item is capped so each inactive item can still get itemMinWidth. For
            // example, with width 400, four items, active limits 96/168, inactive limits 56/96 and
            // a selected child measuring 120: active = min(232, 120) = 120, extra = 280, inactive
            // = min(280/3, 96) = 93, which leaves 1 pixel.
            int activeItemWidth = Math.min(width - this.itemMinWidth * inactiveCount, Math.min(activeWidth, maxActiveWidth));
            int extra = width - activeItemWidth;
            int inactiveItemWidth = Math.min(extra / (inactiveCount == 0 ? 1 : inactiveCount), this.itemMaxWidth);
            extra -= inactiveCount * inactiveItemWidth;
            int index = 0;
            while (index < childCount) {
                boolean visible = this.getChildAt(index).getVisibility() != View.GONE;
                // Spare pixels go one each to visible children in index order, so in the example
                // the first visible child gets one more and the widths sum to 400.
                int childWidth = visible
                        ? (index == this.getSelectedItemPosition() ? activeItemWidth : inactiveItemWidth) + (extra > 0 ? 1 : 0)
                        : 0;
                if (visible && extra > 0) {
                    --extra;
                }

                this.menuItemViews.add(childWidth);
                ++index;
            }
        } else {
            // Every item gets the same width, capped at the active maximum, and 0 items divides by
            // 1. For example, width 401 with three items gives 133 each plus 2 spare pixels, so
            // the widths are 134, 134 and 133.
            int itemWidth = Math.min(width / (itemCount == 0 ? 1 : itemCount), maxActiveWidth);
            int extra = width - itemCount * itemWidth;
            int index = 0;
            while (index < childCount) {
                boolean visible = this.getChildAt(index).getVisibility() != View.GONE;
                int childWidth = visible
                        ? itemWidth + (extra > 0 ? 1 : 0)
                        : 0;
                // Each visible child takes at most one spare pixel, so when the cap leaves more
                // spare pixels than children, the row ends narrower than the given width.
                if (visible && extra > 0) {
                    --extra;
                }

                this.menuItemViews.add(childWidth);
                ++index;
            }
        }

        int index = 0;
        int totalWidth = 0;
        while (index < childCount) {
            View child = this.getChildAt(index);
            if (child.getVisibility() != View.GONE) {
                child.measure(View.MeasureSpec.makeMeasureSpec((int) this.menuItemViews.get(index), 1073741824), heightSpec);
                child.getLayoutParams().width = child.getMeasuredWidth();
                totalWidth += child.getMeasuredWidth();
            }

            ++index;
        }

        // The reported width is the sum of the child widths and may be less than the offered
        // width; the height is taken as offered.
        this.setMeasuredDimension(totalWidth, height);
    }

    public void setItemHorizontalTranslationEnabled(boolean enabled) {
        this.itemHorizontalTranslationEnabled = enabled;
    }
}
