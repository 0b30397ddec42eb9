package app.callback;

import android.os.Build;
import android.view.Window;

import com.google.android.gms.tasks.CancellationTokenSource;
import com.lanlalin.myip.ipaddress.speedtest.R;

import androidx.appcompat.app.ActionBar;

import androidx.navigation.NavController;

import androidx.core.view.WindowCompat;

import java.util.function.Consumer;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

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
				final ActionBar bf1 = (ActionBar) paramObject;
				bf1.setDisplayHomeAsUpEnabled(true);
				bf1.show();
				bf1.setTitle(R.string.address_book);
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
					WindowCompat.setDecorFitsSystemWindows(window_, false);
				}
				// Integer.MIN_VALUE is the flag for drawing system bar backgrounds; without it
				// setStatusBarColor has no effect.
				window_.addFlags(Integer.MIN_VALUE);
				window_.setStatusBarColor(0x0);
				break;
			}
			case 4: {
				ActionBar bf1 = (ActionBar) paramObject;
				bf1.setDisplayHomeAsUpEnabled(true);
				bf1.show();
				break;
			}
			case 5: {
				ActionBar bf1 = (ActionBar) paramObject;
				bf1.setDisplayHomeAsUpEnabled(true);
				bf1.show();
				bf1.setTitle(R.string.privacy_center);
				break;
			}
			case 6: {
				ActionBar bf1 = (ActionBar) paramObject;
				bf1.setDisplayHomeAsUpEnabled(true);
				bf1.show();
				bf1.setTitle(R.string.address_book_select_address);
				break;
			}
			case 7: {
				LineChartStyle bf1 = (LineChartStyle) paramObject;
				// History is cleared first so that invalidate redraws an empty chart.
				bf1.history.clear();
				bf1.lineChart.invalidate();
				break;
			}
			case 8: {
				RecyclerView.ItemAnimator bf1 = (RecyclerView.ItemAnimator) paramObject;
				
				// Assumes the animator is a SimpleItemAnimator; otherwise this throws
				// ClassCastException.
				SimpleItemAnimator bf2 = (SimpleItemAnimator) bf1;
				bf2.setSupportsChangeAnimations(false);
				break;
			}
			case 9: {
				NavController navcontroller = (NavController) paramObject;
				// Popping first makes search replace the current destination instead of stacking
				// on it.
				navcontroller.popBackStack();
				navcontroller.navigate(R.id.navigation_search, null);
				break;
			}
			case 10: {
				NavController navcontroller = (NavController) paramObject;
				navcontroller.popBackStack();
				navcontroller.navigate(R.id.navigation_search, null);
				break;
			}
			default: {
				RecyclerView.ItemAnimator bf1 = (RecyclerView.ItemAnimator) paramObject;
				
				SimpleItemAnimator bf2 = (SimpleItemAnimator) bf1;
				bf2.setSupportsChangeAnimations(false);
				break;
			}
		}
	}
}
