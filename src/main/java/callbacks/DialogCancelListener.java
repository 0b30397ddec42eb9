/*
 * Both callbacks ignore which button was pressed and only call dismiss on the dialog passed in.
 */
package callbacks;

import android.content.DialogInterface;

/**
 * Closes the dialog, for its cancel button or its cancel event. All kinds act the same.
 */
public final class DialogCancelListener implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {
    /**
     * kind is stored, but neither callback reads it.
     */
    public final int kind;

    public DialogCancelListener(int kind) {
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        dialog.dismiss();
    }
}
