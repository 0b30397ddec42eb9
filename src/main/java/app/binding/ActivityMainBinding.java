package app.binding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.lanlalin.myip.ipaddress.speedtest.R;

import views.ViewFinder;

/**
 * View binding of R.layout.activity_main. anchorView is the bottom navigation, above which
 * snackbars are shown.
 */
public final class ActivityMainBinding {
    public final CoordinatorLayout root;
    public final BottomNavigationView anchorView;

    public ActivityMainBinding(CoordinatorLayout root, BottomNavigationView anchorView) {
        this.root = root;
        this.anchorView = anchorView;
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.activity_main, null, false);
        BottomNavigationView anchorView = ViewFinder.findChildViewById(view, R.id.nav_view);
        if (anchorView == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(R.id.nav_view));
        }
        return new ActivityMainBinding((CoordinatorLayout) view, anchorView);
    }
}
