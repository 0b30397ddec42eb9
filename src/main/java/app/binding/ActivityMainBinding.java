/*
 * Inflates the main layout and finds its bottom navigation view by id, keeping both in final
 * fields; if the navigation view is absent, inflate throws instead of returning.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.lanlalin.myip.ipaddress.speedtest.R;

import androidx.viewbinding.ViewBindings;

/**
 * View binding of R.layout.activity_main. navView is the bottom navigation, above which
 * snackbars are shown.
 */
public final class ActivityMainBinding {
    public final CoordinatorLayout root;
    public final BottomNavigationView navView;

    public ActivityMainBinding(CoordinatorLayout root, BottomNavigationView navView) {
        this.root = root;
        this.navView = navView;
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.activity_main, null, false);
        BottomNavigationView navView = ViewBindings.findChildViewById(view, R.id.nav_view);
        // With only one required view there is no labelled block; the null check throws directly
        // with that view's resource name.
        if (navView == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(R.id.nav_view));
        }
        // The root is cast to CoordinatorLayout, so the layout must keep that root type.
        return new ActivityMainBinding((CoordinatorLayout) view, navView);
    }
}
