package addressbook;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.utils.AppUtils;

public final class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    public final int spanCount;
    public final int topSpacing;
    public final int rightSpacing;
    public final int bottomSpacing;
    public final int leftSpacing;

    /**
     * Top and side gaps are fixed at 12 dp and 6 dp; bottomSpacing is taken in dp and converted
     * here.
     */
    public GridSpacingItemDecoration(Context context, int spanCount, int bottomSpacing) {
        this.spanCount = spanCount;
        this.topSpacing = AppUtils.dpToPx(context, 12);
        this.leftSpacing = AppUtils.dpToPx(context, 6);
        this.rightSpacing = AppUtils.dpToPx(context, 6);
        this.bottomSpacing = AppUtils.dpToPx(context, bottomSpacing);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Without a holder, position is -1. Java keeps the sign, so spanPos is -1: no side gap,
        // but the top gap still applies.
        int position = parent.getChildAdapterPosition(view);
        // With spanCount 1, spanPos is always 0, so only the left gap is set. A spanCount of 0
        // throws ArithmeticException.
        int spanPos = position % spanCount; // Xác định cột của item

        // Thiết lập khoảng cách trái-phải dựa trên vị trí của item
        if (spanPos == 0) {
            // Item đầu tiên trong mỗi hàng (bên trái cùng) -> chỉ có leftSpacing
            outRect.left = leftSpacing;
        } else if (spanPos == spanCount - 1) {
            // Item cuối cùng trong mỗi hàng (bên phải cùng) -> chỉ có rightSpacing
            outRect.right = rightSpacing;
        }

        // Chỉ thêm khoảng cách trên cho hàng đầu tiên
        if (position < spanCount) {
            outRect.top = topSpacing;
        }

        // Thêm khoảng cách dưới cho hàng cuối cùng
        int itemCount = state.getItemCount();
        // Start index of the last row, e.g. 5 items in 2 columns: (1+2)*2-2 = 4; 4 items: 4-2 = 2.
        int lastRowStart = itemCount % spanCount == 0 ? itemCount / spanCount * spanCount - spanCount : (1 + itemCount / spanCount) * spanCount - spanCount;
        if (position >= lastRowStart) {
            outRect.bottom = bottomSpacing;
        }
    }
}
