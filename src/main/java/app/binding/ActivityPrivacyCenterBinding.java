/*
 * Inflates the privacy-center layout and resolves seven required views below its root: the
 * toolbar, three menu items, and a status container with its progress icon and text. inflate
 * checks them one by one in declaration order, advancing missingId before each lookup, and leaves
 * the labelled block on the first null so the thrown NullPointerException names the first absent
 * id. Only a complete set of views reaches the constructor, which just stores the references.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.appbar.MaterialToolbar;
import com.lanlalin.myip.ipaddress.speedtest.R;
import com.lanlalin.myip.ipaddress.speedtest.ui.control.IconCircleProgressBar;
import com.lanlalin.myip.ipaddress.speedtest.ui.control.MenuItemView;

import androidx.viewbinding.ViewBindings;

/**
 * View binding of R.layout.activity_privacy_center.
 */
public final class ActivityPrivacyCenterBinding {
    /**
     * The root is the FrameLayout itself, returned detached because inflate passes no parent.
     */
    public final FrameLayout root;
    public final MaterialToolbar toolbar;
    public final MenuItemView btnPrivacyPolicy;
    public final MenuItemView btnTermsOfUse;
    public final MenuItemView btnDeleteAccount;
    /**
     * statusContainer, alertView and statusText are each looked up by id from the root; the
     * binding does not check that the last two sit inside the container.
     */
    public final LinearLayout statusContainer;
    public final IconCircleProgressBar alertView;
    public final TextView statusText;

    public ActivityPrivacyCenterBinding(FrameLayout root, MaterialToolbar toolbar, MenuItemView btnPrivacyPolicy,
                                        MenuItemView btnTermsOfUse, MenuItemView btnDeleteAccount,
                                        LinearLayout statusContainer, IconCircleProgressBar alertView,
                                        TextView statusText) {
        this.root = root;
        this.toolbar = toolbar;
        this.btnPrivacyPolicy = btnPrivacyPolicy;
        this.btnTermsOfUse = btnTermsOfUse;
        this.btnDeleteAccount = btnDeleteAccount;
        this.statusContainer = statusContainer;
        this.alertView = alertView;
        this.statusText = statusText;
    }

    public static ActivityPrivacyCenterBinding inflate(LayoutInflater inflater) {
        // With a null parent, the caller is responsible for attaching root to the window or a
        // container.
        View view = inflater.inflate(R.layout.activity_privacy_center, null, false);
        // The first view that is missing is named in the exception
        int missingId = R.id.toolbar;
        // Each missingId assignment must stay before its lookup; moving one after would make the
        // exception name the previous view when an id is absent.
        bind:
        {
            MaterialToolbar toolbar = ViewBindings.findChildViewById(view, R.id.toolbar);
            if (toolbar == null) {
                break bind;
            }
            missingId = R.id.btn_privacy_policy;
            MenuItemView btnPrivacyPolicy = ViewBindings.findChildViewById(view, R.id.btn_privacy_policy);
            if (btnPrivacyPolicy == null) {
                break bind;
            }
            missingId = R.id.btn_terms_of_use;
            MenuItemView btnTermsOfUse = ViewBindings.findChildViewById(view, R.id.btn_terms_of_use);
            if (btnTermsOfUse == null) {
                break bind;
            }
            missingId = R.id.btn_delete_account;
            MenuItemView btnDeleteAccount = ViewBindings.findChildViewById(view, R.id.btn_delete_account);
            if (btnDeleteAccount == null) {
                break bind;
            }
            missingId = R.id.status_container;
            LinearLayout statusContainer = ViewBindings.findChildViewById(view, R.id.status_container);
            if (statusContainer == null) {
                break bind;
            }
            missingId = R.id.alert_view;
            IconCircleProgressBar alertView = ViewBindings.findChildViewById(view, R.id.alert_view);
            if (alertView == null) {
                break bind;
            }
            missingId = R.id.status_text;
            TextView statusText = ViewBindings.findChildViewById(view, R.id.status_text);
            if (statusText == null) {
                break bind;
            }
            // Reached only when all seven lookups returned non-null; the cast fails with a
            // ClassCastException if the layout root is not a FrameLayout.
            return new ActivityPrivacyCenterBinding((FrameLayout) view, toolbar, btnPrivacyPolicy, btnTermsOfUse,
                    btnDeleteAccount, statusContainer, alertView, statusText);
        }
        // getResourceName turns the int id into its resource name, so with missingId set to
        // R.id.btn_terms_of_use the message ends in the name of btn_terms_of_use rather than a raw
        // number.
        throw new NullPointerException("Missing required view with ID: "
                + view.getResources().getResourceName(missingId));
    }
}
