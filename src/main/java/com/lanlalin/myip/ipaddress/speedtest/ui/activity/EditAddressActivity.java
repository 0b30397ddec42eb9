/*
 * Loads one address row by id into a two-field form, checks the edited host name, and writes the
 * row back on a background task. The loaded entity is kept in address and edited in place, so
 * submit does nothing until the observer has delivered it. The save button is disabled while the
 * update runs and enabled again in onComplete, which either closes the screen or shows an error on
 * the host name field.
 */
package com.lanlalin.myip.ipaddress.speedtest.ui.activity;

import android.app.Activity;
import android.database.sqlite.SQLiteConstraintException;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.lanlalin.myip.ipaddress.speedtest.R;
import com.lanlalin.myip.ipaddress.speedtest.ui.viewmodel.AddressViewModel;

import java.util.Optional;

import app.address.UpdateAddressTask;
import app.database.AddressEntity;
import app.net.HostNames;
import app.ui.callbacks.EditTextInitializer;
import app.ui.callbacks.HiltBaseActivity;
import app.ui.callbacks.NavClickListener;
import app.ui.callbacks.ResultObserver;
import app.utils.AppUtils;
import databinding.ActivityEditAddressBinding;
import geoip.ResultMapper;

/**
 * Edits the name and host name of the address whose id the launcher passes
 * (AddressContract kind 1). An unknown id closes the screen with RESULT_CANCELED; a saved
 * address closes it with RESULT_OK.
 */
public class EditAddressActivity extends HiltBaseActivity implements OnCompleteListener {
    /**
     * The launcher must put the row id under this key.
     */
    public static final String EXTRA_ADDRESS_ID = "com.example.myip.ipaddress.speedtest.address.edit_id";

    public ActivityEditAddressBinding binding;
    public AddressViewModel viewModel;
    // Set by ResultObserver kind 0 once the row is loaded
    public AddressEntity address;

    public EditAddressActivity() {
        super(2);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityEditAddressBinding.inflate(getLayoutInflater());
        setContentView(binding.root);
        setTitle(R.string.address_edit_title);
        viewModel = new ViewModelProvider(this).get(AddressViewModel.class);

        Optional.ofNullable(binding.nameLayout.getEditText()).ifPresent(new EditTextInitializer(this, 0));
        Optional.ofNullable(binding.hostnameLayout.getEditText()).ifPresent(new EditTextInitializer(this, 0));
        // Done on the keyboard of the last field submits the form.
        Optional.ofNullable(binding.hostnameLayout.getEditText()).ifPresent(new EditTextInitializer(this, 1));
        binding.btnBack.setOnClickListener(new NavClickListener(this, 0));
        binding.btnSave.setOnClickListener(new NavClickListener(this, 1));

        // -1 is the fallback when the extra is missing.
        long id = getIntent().getLongExtra(EXTRA_ADDRESS_ID, -1L);
        // The observation is bound to this activity's lifecycle, so it stops delivering once the
        // activity is destroyed.
        viewModel.observeAddress(id).observe(this, new ResultObserver(this, 0));
    }

    /**
     * Checks the form and saves it: the host name must be an IP address or a valid host name; an
     * empty name is stored as none, so the list shows a name made from the host name.
     */
    public final void submit() {
        // Nothing to save before the address is loaded.
        if (address == null) {
            return;
        }
        // An absent EditText, or a mapper that returns null, gives an empty string; surrounding
        // spaces are then dropped, so "  home " becomes "home".
        String name = ((String) Optional.ofNullable(binding.nameLayout.getEditText())
                .map(new ResultMapper(6)).map(new ResultMapper(7)).orElse("")).trim();
        String hostname = ((String) Optional.ofNullable(binding.hostnameLayout.getEditText())
                .map(new ResultMapper(8)).map(new ResultMapper(9)).orElse("")).trim();
        // Checked before validity, so an empty host name gets its own message rather than the
        // invalid one.
        if (hostname.isEmpty()) {
            binding.hostnameLayout.setError(getString(R.string.address_error_hostname_empty));
            return;
        }
        if (!HostNames.isValidHost(hostname)) {
            binding.hostnameLayout.setError(getString(R.string.address_error_hostname_invalid));
            return;
        }
        // The edits are written into the loaded entity itself, which UpdateAddressTask then
        // stores.
        address.name = name.isEmpty() ? null : name;
        address.hostname = hostname;
        // Disabled so that a second tap cannot start another update while this one runs.
        binding.btnSave.setEnabled(false);
        // Bound to the activity, so onComplete is not called after onStop.
        AppUtils.submitTask(new UpdateAddressTask(viewModel.repository, address), null)
                .addOnCompleteListener(this, this);
    }

    @Override
    public void onComplete(Task task) {
        // Enabled again on every outcome, so the user can correct the field and save again.
        binding.btnSave.setEnabled(true);
        if (task.isSuccessful()) {
            setResult(Activity.RESULT_OK);
            finish();
        } else if (task.getException() instanceof SQLiteConstraintException) {
            // The host name is unique in the address book.
            binding.hostnameLayout.setError(getString(R.string.address_error_hostname_exists));
        } else {
            // Any other failure gets the generic message, still shown on the host name field.
            binding.hostnameLayout.setError(getString(R.string.error_common));
        }
    }
}
