/*
 * apply must receive a LanViewModelHolder, or the cast throws, and the value it posts is the
 * stored kind number itself.
 */
package provider;

import app.util2.ModelAction;
import ui.LanViewModelHolder;

/**
 * Kind 29: the active network changed. Each LAN listener posts the change to its view model's
 * scanError, whose observer detects the IPs again.
 */
public final class ProviderAction implements ModelAction {
    public final int kind;

    public ProviderAction(int kind) {
        this.kind = kind;
    }

    @Override
    public void apply(Object listener) {
        // Posted, since network callbacks arrive off the main thread.
        ((LanViewModelHolder) listener).viewModel.scanError.postValue(kind);
    }
}
