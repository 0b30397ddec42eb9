package app.callback;

import android.os.Build;
import android.view.Window;

import com.google.android.gms.tasks.CancellationTokenSource;
import com.lanlalin.myip.ipaddress.speedtest.R;

import app.background.AppBar;

import e1.NavigationController;

import j0.WindowLayoutHelper;

import java.util.function.Consumer;

import k1.ListItemAnimator;
import k1.SimpleListItemAnimator;

import app.chart.LineChartStyle;

/**
 * kind selects both the action and the argument type; a mismatched argument throws
 * ClassCastException. Kinds 0 and 1, 9 and 10, and 8 and the default act the same.
 */
public final class UiActionConsumer implements Consumer {
	public final int kind;
	
	
	public UiActionConsumer(int kind) {
		this.kind = kind;
	}
	
	@Override
	public final void accept(Object paramObject) {
		CancellationTokenSource bf;
		
		switch (this.kind) {
			case 0: {
				bf = (CancellationTokenSource) paramObject;
				// Cancels only once; an already cancelled source is left alone.
				if (bf.getToken().isCancellationRequested()) return;
				bf.cancel();
				break;
			} case 1: {
				bf = (CancellationTokenSource) paramObject;
				if (bf.getToken().isCancellationRequested()) return;
				bf.cancel();
				break;
			} case 2: {
				final AppBar bf1 = (AppBar) paramObject;
				bf1.setBackButtonEnabled(true);
				bf1.refresh();
				bf1.setTitleResource(R.string.address_book);
				break;
			}
			case 3: {
				final Window window_ = (Window) paramObject;
				// draw the content behind a transparent status bar
				if (Build.VERSION.SDK_INT < 30) {
					// 67108864 is the translucent-status flag, which would override the status bar
					// color set below.
					window_.clearFlags(67108864);
					window_.getDecorView().setSystemUiVisibility(1280);
				} else {
					WindowLayoutHelper.layoutBehindSystemBars(window_);
				}
				// Integer.MIN_VALUE is the flag for drawing system bar backgrounds; without it
				// setStatusBarColor has no effect.
				window_.addFlags(Integer.MIN_VALUE);
				window_.setStatusBarColor(0x0);
				break;
			}
			case 4: {
				AppBar bf1 = (AppBar) paramObject;
				bf1.setBackButtonEnabled(true);
				bf1.refresh();
				break;
			}
			case 5: {
				AppBar bf1 = (AppBar) paramObject;
				bf1.setBackButtonEnabled(true);
				bf1.refresh();
				bf1.setTitleResource(R.string.privacy_center);
				break;
			}
			case 6: {
				AppBar bf1 = (AppBar) paramObject;
				bf1.setBackButtonEnabled(true);
				bf1.refresh();
				bf1.setTitleResource(R.string.address_book_select_address);
				break;
			}
			case 7: {
				LineChartStyle bf1 = (LineChartStyle) paramObject;
				// History is cleared first so that invalidate redraws an empty chart.
				bf1.history.clear();
				bf1.chart.invalidate();
				break;
			}
			case 8: {
				ListItemAnimator bf1 = (ListItemAnimator) paramObject;
				
				// Assumes the animator is a SimpleListItemAnimator; otherwise this throws
				// ClassCastException.
				SimpleListItemAnimator bf2 = (SimpleListItemAnimator) bf1;
				bf2.changeAnimationsEnabled = false;
				break;
			}
			case 9: {
				NavigationController navcontroller = (NavigationController) paramObject;
				// Popping first makes search replace the current destination instead of stacking
				// on it.
				navcontroller.popBackStack();
				navcontroller.navigate(R.id.navigation_search, null);
				break;
			}
			case 10: {
				NavigationController navcontroller = (NavigationController) paramObject;
				navcontroller.popBackStack();
				navcontroller.navigate(R.id.navigation_search, null);
				break;
			}
			default: {
				ListItemAnimator bf1 = (ListItemAnimator) paramObject;
				
				SimpleListItemAnimator bf2 = (SimpleListItemAnimator) bf1;
				bf2.changeAnimationsEnabled = false;
				break;
			}
		}
	}
}
