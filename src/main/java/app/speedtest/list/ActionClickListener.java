/*
 * Forwards a tap on a generic list row to the owning adapter's listener by wrapping the row's text
 * in an ActionConsumer; when that listener is null the tap does nothing.
 */
package app.speedtest.list;

import android.view.View;

import java.util.Optional;

public final class ActionClickListener implements View.OnClickListener {
    public final int mode;
    public final GenericViewHolder holder;
    public final String value;

    public ActionClickListener(GenericViewHolder holder, String value, int mode) {
        this.mode = mode;
        this.holder = holder;
        this.value = value;
    }

    @Override
    public final void onClick(View view) {
        // Mode 0, used for the row itself, passes consumer mode 2, which reaches ActionConsumer's
        // search branch. Any other mode, such as the action button's mode 1, passes consumer mode
        // 1.
        switch (this.mode) {
            case 0:
                Optional.ofNullable(this.holder.owner.listener)
                        .ifPresent(new ActionConsumer(this.value, 2));
                return;
            default:
                Optional.ofNullable(this.holder.owner.listener).ifPresent(new ActionConsumer(this.value, 1));
        }
    }
}
