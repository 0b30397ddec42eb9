/*
 * Delivers a test outcome to a view model chosen by kind. Kind 0 publishes a Result to a DNS test
 * view model, and any other kind reports the DOWN state to a ping view model, passing the stored
 * error, which may be null.
 */
package app.callback;

import app.util2.ModelAction;
import com.lanlalin.myip.ipaddress.speedtest.common.Result;

import com.lanlalin.myip.ipaddress.speedtest.ui.viewmodel.DnsTestViewModel;
import com.lanlalin.myip.ipaddress.speedtest.ui.viewmodel.PingViewModel;

import net.galtator.PingState;

public final class ModelResultCallback implements ModelAction {
	public final Exception error;
	public final int kind;
	
	public ModelResultCallback(Exception error, int kind) {
		this.kind = kind;
		this.error = error;
	}
	
	@Override
	public final void apply(Object listener) {
		
		// The listener must match the kind, or the cast throws ClassCastException.
		switch (kind) {
			case 0: {
				final DnsTestViewModel viewModel = (DnsTestViewModel) listener;
				final Result result;
				// A null error publishes a successful result with a null value; it is set before
				// the history is reloaded.
				if (this.error == null) {
					result = Result.createSuccessful(null);
				} else {
					result = Result.createFailed(this.error);
				}
				viewModel.finished.setValue(result);
				viewModel.loadHistory();
			}
			break;
			default: {
				final PingViewModel viewModel = (PingViewModel) listener;
				viewModel.onStatusChanged(PingState.DOWN, this.error);
			}
			break;
		}
		
		
		
	}
}
