/*
 * Serves two unrelated roles, chosen by the constructor: the one-argument form only creates a
 * fresh ColorMatrix in value, while the two-argument form stores a FragmentSearch as target for
 * the query callbacks.
 */
package handler;

import android.graphics.ColorMatrix;

import androidx.appcompat.widget.SearchView;

import com.lanlalin.myip.ipaddress.speedtest.ui.fragment.FragmentSearch;

/**
 * Kind 9 holds a ColorMatrix in value (identity at start) that the caller builds up. Kind 10 is
 * the search field's query listener of FragmentSearch.
 */
public final class SharedHandler implements SearchView.OnQueryTextListener {
    public final int kind;
    public final Object target;
    public final Object value;

    public SharedHandler(int kind) {
        this.kind = kind;
        this.target = null;
        this.value = new ColorMatrix();
    }

    public SharedHandler(Object target, int kind) {
        this.kind = kind;
        this.target = target;
        this.value = null;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // The submitted text is recorded as the last search, then searched.
        FragmentSearch fragment = (FragmentSearch) target;
        fragment.lastSearchText = query;
        fragment.performSearch(query);
        // Returning false lets SearchView run its default submit handling after the search has
        // started.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Typing alone triggers no search, and false leaves the default handling to SearchView.
        return false;
    }
}
