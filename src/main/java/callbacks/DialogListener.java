/*
 * Wraps an optional action and fires it from the dismiss callback, so it runs however the dialog
 * closes: by button, by cancel or from code.
 */
package callbacks;

import android.content.DialogInterface;

import app.ui.callbacks.OnClickAction;

/**
 * Runs the confirm action when the dialog is dismissed. A null action does nothing.
 */
public final class DialogListener implements DialogInterface.OnDismissListener {
    public final OnClickAction action;

    public DialogListener(OnClickAction action) {
        this.action = action;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (action != null) {
            action.onClick();
        }
    }
}
