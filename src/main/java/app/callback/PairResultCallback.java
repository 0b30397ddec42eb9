/*
 * Publishes a DNS test's progress to the view model's testProgress as a Pair.
 */
package app.callback;

import android.util.Pair;

import app.util2.ModelAction;

import com.lanlalin.myip.ipaddress.speedtest.ui.viewmodel.DnsTestViewModel;

public final class PairResultCallback implements ModelAction {
	public final int percent;
	public final int completed;
	
	/**
	 * Publishes (percent, completed) to testProgress.
	 */
	public PairResultCallback(int completed, int percent) {
		this.completed = completed;
		this.percent = percent;
	}
	
	@Override
	public final void apply(Object listener) {
		final DnsTestViewModel viewModel = (DnsTestViewModel) listener;
		// The pair order is the reverse of the constructor's argument order, so callers pass
		// completed first.
		Pair pair = new Pair(percent, completed);
		viewModel.testProgress.setValue(pair);
	}
}
