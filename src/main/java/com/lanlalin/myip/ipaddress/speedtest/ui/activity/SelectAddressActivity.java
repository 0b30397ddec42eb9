/*
 * Screen that lists addresses and hands the chosen one back to whoever started it. onCreate sets
 * the layout and passes the action bar, when there is one, to a UiActionConsumer. It then gets the
 * AddressViewModel and builds a single AddressSelectListener that does two jobs: it is the
 * adapter's tap listener and the observer of observeAddresses(). So list updates and taps reach
 * the same object. select() is the exit: it sets RESULT_OK with the item's id and finishes the
 * activity.
 */
package com.lanlalin.myip.ipaddress.speedtest.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlalin.myip.ipaddress.speedtest.R;
import com.lanlalin.myip.ipaddress.speedtest.ui.viewmodel.AddressViewModel;

import java.util.Optional;

import addressbook.AddressSelectListener;
import app.callback.UiActionConsumer;
import app.database.AddressEntity;
import app.speedtest.list.AddressHomeAdapter;
import app.ui.callbacks.HiltBaseActivity;
import app.utils.AppUtils;

/**
 * Lists the addresses not shown on Home; a tap returns the address id to the caller under
 * EXTRA_SELECT_ID (read by ResultMapper kinds 5 and 10).
 */
public class SelectAddressActivity extends HiltBaseActivity {
    public static final String EXTRA_SELECT_ID = "com.example.myip.ipaddress.speedtest.address.select_id";

    public AddressViewModel viewModel;
    public AddressHomeAdapter adapter;
    public View emptyText;

    public SelectAddressActivity() {
        super(6);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_address);
        // The action bar is null when the theme provides none; Optional then skips the consumer
        // instead of failing.
        Optional.ofNullable(getSupportActionBar()).ifPresent(new UiActionConsumer(6));
        // The view model is scoped to this activity, so the same instance survives configuration
        // changes such as rotation.
        viewModel = new ViewModelProvider(this).get(AddressViewModel.class);
        emptyText = findViewById(R.id.empty_text);

        AddressSelectListener listener = new AddressSelectListener(this);
        adapter = new AddressHomeAdapter(this, false);
        adapter.listener = listener;
        AppUtils.setupRecyclerView(findViewById(R.id.recycler_view), RecyclerView.VERTICAL, adapter);
        // Observation follows this activity's lifecycle, so updates stop once it is destroyed. The
        // listener that receives taps also receives every new list.
        viewModel.observeAddresses().observe(this, listener);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up behaves like Back. If select was never called, the caller gets the default
        // RESULT_CANCELED.
        onBackPressed();
        return true;
    }

    public final void select(AddressEntity item) {
        setResult(Activity.RESULT_OK, new Intent().putExtra(EXTRA_SELECT_ID, item.getId()));
        finish();
    }
}
