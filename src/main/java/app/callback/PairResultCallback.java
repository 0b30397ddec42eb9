package app.callback;

import android.util.Pair;

import app.util2.ModelAction;

import com.lanlalin.myip.ipaddress.speedtest.ui.viewmodel.DnsTestViewModel;

public final class PairResultCallback implements ModelAction {
	public final int first;
	public final int second;
	
	/**
	 * Arguments come in reverse order: new PairResultCallback(3, 5) publishes the pair (5, 3).
	 */
	public PairResultCallback(int second, int first) {
		this.second = second;
		this.first = first;
	}
	
	@Override
	public final void apply(Object paramObject) {
		final DnsTestViewModel bf = (DnsTestViewModel) paramObject;
		Pair pair = new Pair(first, second);
		bf.testProgress.setValue(pair);
	}
}
