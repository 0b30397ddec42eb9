/*
 * Hosts the address book's two list pages in one fragment container, switches between them from a
 * tab bar, and gives both pages the same ViewModel. onCreate adds both tabs unselected and
 * registers the listener before selecting a tab, so the selection always reaches showPage and
 * loads a page. showPage replaces the container only when a different page class is asked for, so
 * a page restored after a configuration change is kept rather than built again.
 */
package com.lanlalin.myip.ipaddress.speedtest.ui.activity;

import android.os.Bundle;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.tabs.TabLayout;
import com.lanlalin.myip.ipaddress.speedtest.R;
import com.lanlalin.myip.ipaddress.speedtest.ui.viewmodel.AddressViewModel;

import java.util.Optional;

import addressbook.AddressBookFavoritesFragment;
import addressbook.AddressBookHomeFragment;
import addressbook.AddressContract;
import app.callback.CallbackDispatcher;
import app.callback.UiActionConsumer;
import app.ui.callbacks.HiltBaseActivity;

/**
 * Address book: every address (AddressBookHomeFragment) and the ones shown on Home
 * (AddressBookFavoritesFragment) in two tabs. Add picks an address in SelectAddressActivity and
 * shows it on Home (CallbackDispatcher kind 21, limit toast kind 3).
 */
public class AddressBookActivity extends HiltBaseActivity implements TabLayout.OnTabSelectedListener, View.OnClickListener {
    // Shared by both fragments, which ask the activity's ViewModelProvider for it
    public AddressViewModel viewModel;
    /**
     * Registered as a field initializer because the Activity Result API requires registration
     * before the activity is started.
     */
    public final ActivityResultLauncher selectLauncher = registerForActivityResult(new AddressContract(0), new CallbackDispatcher(this, 21));

    public AddressBookActivity() {
        super(0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_book);
        // getSupportActionBar can return null, so the action only runs when a bar exists.
        Optional.ofNullable(getSupportActionBar()).ifPresent(new UiActionConsumer(2));
        viewModel = new ViewModelProvider(this).get(AddressViewModel.class);

        TabLayout tabs = findViewById(R.id.tabs);
        // Passing false keeps addTab from selecting the tab, so the only selection happens below,
        // after the listener is attached.
        tabs.addTab(tabs.newTab().setText(R.string.address_tab_all), false);
        tabs.addTab(tabs.newTab().setText(R.string.address_tab_favorites), false);
        tabs.addOnTabSelectedListener(this);
        // After a configuration change the fragment manager has already restored the shown page.
        Fragment restored = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // Tab 1 is chosen when the restored page is the favorites page, and tab 0 otherwise,
        // including a first start with an empty container; selecting it fires onTabSelected and so
        // showPage.
        tabs.selectTab(tabs.getTabAt(restored instanceof AddressBookFavoritesFragment ? 1 : 0));

        findViewById(R.id.btn_add).setOnClickListener(this);
    }

    // The add button: pick an address to show on Home
    @Override
    public void onClick(View view) {
        // The contract is launched with no input.
        selectLauncher.launch(null);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up behaves like back and leaves the address book.
        onBackPressed();
        return true;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Tab positions follow the order the tabs were added in onCreate, which is the page
        // numbering showPage uses.
        showPage(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    /**
     * Page 0 lists every address, page 1 the addresses shown on Home. A page already shown is kept.
     */
    public final void showPage(int page) {
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // Any page number other than 1 falls back to the full list; for example, page 5 shows
        // AddressBookHomeFragment.
        Class<? extends Fragment> pageClass = page == 1 ? AddressBookFavoritesFragment.class : AddressBookHomeFragment.class;
        // Exact class equality is used, so only the same page class counts as already shown.
        if (current != null && current.getClass() == pageClass) {
            return;
        }
        // Replacing by class with null arguments lets the fragment manager create the page itself,
        // so it can recreate the page after the activity is restored.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, pageClass, null)
                .commit();
    }
}
