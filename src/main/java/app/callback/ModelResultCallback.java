package app.callback;

import app.util2.ModelAction;
import com.lanlalin.myip.ipaddress.speedtest.common.Result;

import com.lanlalin.myip.ipaddress.speedtest.ui.viewmodel.DnsTestViewModel;
import com.lanlalin.myip.ipaddress.speedtest.ui.viewmodel.PingViewModel;

import net.galtator.PingState;

/**
 * kind 0 expects a DnsTestViewModel and any other kind a PingViewModel; any other argument type
 * throws ClassCastException.
 */
public final class ModelResultCallback implements ModelAction {
	public final Exception error;
	public final int kind;
	
	public ModelResultCallback(Exception exception, int kind) {
		this.kind = kind;
		this.error = exception;
	}
	
	@Override
	public final void apply(Object paramObject) {
		
		switch (kind) {
			case 0: {
				final DnsTestViewModel bf = (DnsTestViewModel) paramObject;
				final Result result;
				// A null error publishes a successful result with a null value; it is set before
				// the history is reloaded.
				if (this.error == null) {
					result = new Result();
					result.setResult(null);
				} else {
					result = Result.createFailed(this.error);
				}
				bf.finished.setValue(result);
				bf.loadHistory();
			}
			break;
			default: {
				final PingViewModel bf = (PingViewModel) paramObject;
				// The error may be null here and is passed on as is.
				bf.onStatusChanged(PingState.DOWN, this.error);
			}
			break;
		}
		
		
		
	}
}
