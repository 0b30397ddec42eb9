/*
 * Inflates the create-account layout without a parent and pulls three required child views out of
 * it by id, keeping them with the root in final fields. inflate looks the views up in a fixed
 * order and stops at the first one that is absent, throwing a NullPointerException with that id's
 * name, so a caller gets either a fully populated binding or an exception, never a partial one.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanlalin.myip.ipaddress.speedtest.R;
import com.lanlalin.myip.ipaddress.speedtest.ui.control.IconCircleProgressBar;

import androidx.viewbinding.ViewBindings;

/**
 * View binding of R.layout.activity_create_account.
 */
public final class ActivityCreateAccountBinding {
    public final RelativeLayout root;
    public final IconCircleProgressBar progressIcon;
    public final TextView titleText;
    public final TextView messageText;

    public ActivityCreateAccountBinding(RelativeLayout root, IconCircleProgressBar progressIcon, TextView titleText,
                                        TextView messageText) {
        this.root = root;
        this.progressIcon = progressIcon;
        this.titleText = titleText;
        this.messageText = messageText;
    }

    public static ActivityCreateAccountBinding inflate(LayoutInflater inflater) {
        // A null parent with attachToRoot false returns the root detached, so the caller must
        // attach root itself.
        View view = inflater.inflate(R.layout.activity_create_account, null, false);
        // The first view that is missing is named in the exception
        int missingId = R.id.progress_icon;
        // missingId is moved to the next id just before each lookup, so a null result and break
        // bind leave the block with missingId naming exactly that view.
        bind:
        {
            IconCircleProgressBar progressIcon = ViewBindings.findChildViewById(view, R.id.progress_icon);
            if (progressIcon == null) {
                break bind;
            }
            missingId = R.id.title_text;
            TextView titleText = ViewBindings.findChildViewById(view, R.id.title_text);
            if (titleText == null) {
                break bind;
            }
            missingId = R.id.message_text;
            TextView messageText = ViewBindings.findChildViewById(view, R.id.message_text);
            if (messageText == null) {
                break bind;
            }
            // The cast requires the layout's root to be a RelativeLayout; any other root type
            // fails here with a ClassCastException.
            return new ActivityCreateAccountBinding((RelativeLayout) view, progressIcon, titleText, messageText);
        }
        throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(missingId));
    }
}
