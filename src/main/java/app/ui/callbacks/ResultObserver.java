/*
 * Dispatches LiveData updates to one of several screens, with kind fixing both the target's class
 * and the expected data type, so a mismatched pair throws ClassCastException on the first update.
 * The branches load an address into the editor, step the startup routing flow, refresh history,
 * favorites and address-book lists, show the cache size in settings, and rebuild the home screen's
 * address cache and selection. Each branch writes straight into the target's fields, views,
 * adapters or LiveData.
 */
package app.ui.callbacks;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.lanlalin.myip.ipaddress.speedtest.R;
import com.lanlalin.myip.ipaddress.speedtest.provider.ping.exception.PingTestException;
import com.lanlalin.myip.ipaddress.speedtest.ui.activity.CreateAccountActivity;
import com.lanlalin.myip.ipaddress.speedtest.ui.activity.EditAddressActivity;
import com.lanlalin.myip.ipaddress.speedtest.ui.activity.RoutingActivity;
import com.lanlalin.myip.ipaddress.speedtest.ui.control.MenuItemView;
import com.lanlalin.myip.ipaddress.speedtest.ui.fragment.FragmentSetting;
import com.lanlalin.myip.ipaddress.speedtest.ui.viewmodel.HomeViewModel;

import handler.ClickHandler;
import androidx.core.content.ContextCompat;
import app.database.AddressEntity;
import androidx.appcompat.app.AlertDialog;
import startup.StartupStep;
import app.speedtest.list.FilterPredicate;
import app.speedtest.list.HistoryPingAdapter;
import app.speedtest.list.FavoriteAdapter;
import addressbook.AddressBookFavoritesFragment;
import addressbook.AddressBookHomeFragment;
import android.util.Pair;
import com.lanlalin.myip.ipaddress.speedtest.common.Result;
import app.utils.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Optional;

public final class ResultObserver implements Observer {

    public final int kind;
    public final Object target;

    public ResultObserver(final Object target, final int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onChanged(final Object data) {
        switch (this.kind) {
            case 0: {
                // A null address means there is nothing to edit, so the editor closes with
                // RESULT_CANCELED instead of showing empty fields.
                final EditAddressActivity activity = (EditAddressActivity) target;
                final AddressEntity address = (AddressEntity) data;
                if (address == null) {
                    activity.setResult(Activity.RESULT_CANCELED);
                    activity.finish();
                } else {
                    // Stored before the field initializers run, because initializer kinds 2 and 3
                    // read the name and hostname from activity.address; ifPresent skips a layout
                    // without an EditText.
                    activity.address = address;
                    Optional.ofNullable(activity.binding.nameLayout.getEditText())
                            .ifPresent(new EditTextInitializer(activity, 2));
                    Optional.ofNullable(activity.binding.hostnameLayout.getEditText())
                            .ifPresent(new EditTextInitializer(activity, 3));
                }
            }
            break;
            case 1: {
                final RoutingActivity activity = (RoutingActivity) target;
                // The data pairs the finished startup step with its Result; each step either
                // advances activity.flow or shows what the user must do first.
                final Pair stepResult = (Pair) data;
                final StartupStep step = (StartupStep) stepResult.first;
                final Result result = (Result) stepResult.second;
                switch (step) {
                    case PING_LIBRARY: {
                        // Only a PingTestException with errorCode 1 stops the flow with the
                        // no-connection dialog; success and every other failure both proceed.
                        if (result.isSuccessful()) {
                            activity.flow.proceed();
                        } else if (result.getException() instanceof PingTestException
                                && ((PingTestException) result.getException()).errorCode == 1) {
                            final ConnectionDialogHandler closeAction =
                                    new ConnectionDialogHandler(activity, 0);
                            AppUtils.buildAlertDialog(activity,
                                    activity.getString(R.string.error_no_connection),
                                    activity.getString(R.string.error_no_connection_message),
                                    closeAction).show();
                        } else {
                            activity.flow.proceed();
                        }
                    }
                    break;
                    case TERMS: {
                        if (result.isSuccessful()) {
                            activity.flow.proceed();
                        } else {
                            final ConnectionDialogHandler termsClickHandler = new ConnectionDialogHandler(activity, 1);
                            final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                            builder.setTitle(R.string.terms_of_use);
                            // Not cancelable, so back presses and outside taps do not dismiss it
                            // and one of the two buttons must be chosen.
                            builder.setCancelable(false);
                            final String termsStart = activity.getString(R.string.terms_of_use_1);
                            final String termsLink = activity.getString(R.string.terms_of_use_2);
                            // Built as first part, space, second part, space, third part, so the
                            // span offsets below can be computed from the first two lengths.
                            final SpannableString termsText = new SpannableString(termsStart + " " + termsLink + " "
                                    + activity.getString(R.string.terms_of_use_3));
                            // The span starts after the first part and its space and ends after
                            // the second part: with a 5-character first part and a 4-character
                            // second part it runs from 6 to 10, exclusive, covering exactly the
                            // second part.
                            final ForegroundColorSpan span = new ForegroundColorSpan(ContextCompat.getColor(activity,
                                    R.color.color_primary));
                            // Highlight the middle part of the terms text
                            termsText.setSpan(span, termsStart.length() + 1,
                                    termsLink.length() + termsStart.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            final TextView termsView = new TextView(activity);
                            termsView.setText(termsText, TextView.BufferType.SPANNABLE);
                            termsView.setPadding(60, 30, 60, 30);
                            // Clicks anywhere on the text view, not only on the highlighted words,
                            // go to ClickHandler kind 3 wrapping the terms handler.
                            termsView.setOnClickListener(new ClickHandler(termsClickHandler, 3));
                            builder.setView(termsView);
                            builder.setNegativeButton(android.R.string.cancel, new DialogButtonHandler(activity, 0));
                            builder.setPositiveButton(R.string.next, new DialogButtonHandler(activity, 1));
                            builder.show();
                        }
                    }
                    break;
                    case ACCOUNT: {
                        if (result.isSuccessful()) {
                            activity.flow.proceed();
                        } else {
                            // A failed account step launches CreateAccountActivity; this branch
                            // does not advance the flow itself.
                            activity.createAccountLauncher.launch(new Intent(activity, CreateAccountActivity.class));
                        }
                    }
                    break;
                    case NONE: {
                        activity.flow.proceed();
                    }
                    break;
                    case DONE: {
                        // DONE ends the flow through handleFinalState instead of proceed.
                        activity.handleFinalState();
                    }
                    break;
                    default: {}
                }
            }
            break;
            case 2: {
                final HistoryPingAdapter adapter = (HistoryPingAdapter) target;
                final List hostAddresses = (List) data;
                // A null list leaves the current items on screen; otherwise adapter.items is
                // cleared and refilled before the full refresh.
                if (hostAddresses != null) {
                    final ArrayList items = adapter.items;
                    items.clear();
                    items.addAll(hostAddresses);
                    adapter.notifyDataSetChanged();
                }
            }
            break;
            case 3: {
                final FragmentSetting fragmentSetting = (FragmentSetting) target;
                final Long value = (Long) data;
                // A null size is shown as 0 bytes.
                final long bytes = value == null ? 0L : value;
                final MenuItemView volumeItem = fragmentSetting.binding.btnClearCache;
                final Context context = fragmentSetting.requireContext();

                final double size = bytes;
                // digitGroup is the power of 1000 below the size, clamped to 0..3: 1,500,000 bytes
                // gives log base 1000 of about 2.06, so group 2 and 1.5 megabytes; 0 bytes gives
                // negative infinity, which the int cast and Math.max turn into group 0;
                // 5,000,000,000,000 bytes is capped at group 3 and shown as 5000 gigabytes.
                final int digitGroup = Math.max(0,
                        Math.min((int) (Math.log(size) / Math.log(1000)), 3));
                final float volume = (float) (size / Math.pow(1000, digitGroup));

                final String volumeText;
                switch (digitGroup) {
                    case 1:
                        volumeText =
                                context
                                        .getResources()
                                        .getString(R.string.volume_kbyte, volume);
                        break;
                    case 2:
                        volumeText =
                                context
                                        .getResources()
                                        .getString(R.string.volume_mbyte, volume);
                        break;
                    case 3:
                        volumeText =
                                context
                                        .getResources()
                                        .getString(R.string.volume_gbyte, volume);
                        break;
                    default:
                        volumeText =
                                context
                                        .getResources()
                                        .getString(R.string.volume_byte, volume);
                }

                // Remove ",00" suffix when the trailing decimal digits are all zeros
                volumeItem
                        .setValue(
                                volumeText.replace(
                                        ",00",
                                        ""
                                )
                        );
            }
            break;
            case 4: {
                final AddressBookFavoritesFragment fragment = (AddressBookFavoritesFragment) target;
                final List hostAddresses = (List) data;
                final FavoriteAdapter adapter = fragment.favoriteAdapter;
                adapter.items.clear();
                // A null or empty list still clears the favorites and notifies the adapter, so no
                // stale entries stay on screen.
                if (hostAddresses == null || hostAddresses.size() == 0) {
                    adapter.notifyDataSetChanged();
                    return;
                }
                adapter.items.addAll(hostAddresses);
                adapter.notifyDataSetChanged();
            }
            break;
            case 5: {
                final AddressBookHomeFragment fragment = (AddressBookHomeFragment) target;
                final List hostAddresses = (List) data;
                // Passed through unchanged, null included; setItems alone decides how to handle
                // it.
                fragment.adapter.setItems(hostAddresses);
            }
            break;
            default: {
                final HomeViewModel viewModel = (HomeViewModel) target;
                final List<AddressEntity> addresses = (List<AddressEntity>) data;
                // Rebuilt from scratch on each update and keyed by hostname, so when two
                // home-visible addresses share a hostname the later one wins.
                final HashMap cache = viewModel.cache;
                cache.clear();
                boolean hasDefault = false;
                for (final AddressEntity address : addresses) {
                    if (address.isHomeVisible()) {
                        cache.put(address.hostname, address);
                    }
                    // homeDefault is a Boolean that may be null, so it is checked before unboxing;
                    // when several addresses are flagged, the last one in the list becomes the
                    // selection.
                    if (address.homeDefault != null && address.homeDefault) {
                        viewModel.selectedAddress = address;
                        hasDefault = true;
                    }
                }
                // Without a flagged default, the previous selection is kept only if it is set and
                // some address matches FilterPredicate kind 2, otherwise the first address is
                // chosen; an empty list clears the selection.
                if (addresses.size() > 0) {
                    if (!hasDefault) {
                        if (viewModel.selectedAddress == null
                                || addresses.stream().noneMatch(new FilterPredicate(viewModel, 2))) {
                            viewModel.selectedAddress = addresses.get(0);
                        }
                    }
                } else {
                    viewModel.selectedAddress = null;
                }
                // The selection is published before the address list, so observers of the
                // selection are notified first.
                viewModel.selectedAddressData.setValue(viewModel.selectedAddress);
                viewModel.homeAddresses.setValue(addresses);
            }
            break;
        }
    }
}
