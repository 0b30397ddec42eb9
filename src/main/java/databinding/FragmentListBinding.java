/*
 * Pairs the scrolling root with its one list, plus kind, which records the address book layout the
 * views came from.
 */
package databinding;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

/**
 * View binding of fragment_address_book_favorites (kind 0) and fragment_address_book_home
 * (kind 1): a NestedScrollView holding one RecyclerView.
 */
public final class FragmentListBinding {
    public final NestedScrollView root;
    public final RecyclerView recyclerView;
    /**
     * The class comment names only 0 and 1, and the binding itself does not check the value.
     */
    public final int kind;

    public FragmentListBinding(NestedScrollView root, RecyclerView recyclerView, int kind) {
        this.root = root;
        this.recyclerView = recyclerView;
        this.kind = kind;
    }

    public NestedScrollView getRoot() {
        return root;
    }
}
