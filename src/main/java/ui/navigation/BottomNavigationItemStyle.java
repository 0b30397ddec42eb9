/*
 * Supplies the bottom navigation item's layout and default margin resources to y3.c_2, whose
 * constructor it calls with null.
 */
package ui.navigation;

import com.lanlalin.myip.ipaddress.speedtest.R;

public final class BottomNavigationItemStyle extends y3.c_2 {
    @Override
    public int getItemDefaultMarginResId() {
        return R.dimen.design_bottom_navigation_margin;
    }

    @Override
    public int getItemLayoutResId() {
        return R.layout.design_bottom_navigation_item;
    }

    protected BottomNavigationItemStyle() {
        super(null);
    }
}
