/*
 * Runs one of several small UI actions on an untyped target, chosen by kind. The actions are
 * cancelling a cancellation token, showing an action bar with an up button and an optional title,
 * making the status bar transparent, clearing a line chart's history, turning off item change
 * animations, or replacing the current destination with the search screen. Each branch casts the
 * target, so its runtime type must match the kind.
 */
package app.callback;

import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.gms.tasks.CancellationTokenSource;
import com.lanlalin.myip.ipaddress.speedtest.R;

import androidx.appcompat.app.ActionBar;

import androidx.navigation.NavController;

import androidx.core.view.WindowCompat;

import java.util.function.Consumer;

import androidx.recyclerview.widget.SimpleItemAnimator;

import app.chart.LineChartStyle;

public final class UiActionConsumer implements Consumer {
	public final int kind;
	
	
	public UiActionConsumer(int kind) {
		this.kind = kind;
	}
	
	@Override
	public final void accept(Object target) {
		CancellationTokenSource tokenSource;
		
		switch (this.kind) {
			case 0: {
				tokenSource = (CancellationTokenSource) target;
				// Cancellation is skipped when the token already reports it, so a source that is
				// already cancelled is left untouched.
				if (tokenSource.getToken().isCancellationRequested()) return;
				tokenSource.cancel();
				break;
			} case 1: {
				tokenSource = (CancellationTokenSource) target;
				if (tokenSource.getToken().isCancellationRequested()) return;
				tokenSource.cancel();
				break;
			} case 2: {
				final ActionBar actionBar = (ActionBar) target;
				actionBar.setDisplayHomeAsUpEnabled(true);
				actionBar.show();
				actionBar.setTitle(R.string.address_book);
				break;
			}
			case 3: {
				final Window window = (Window) target;
				// draw the content behind a transparent status bar
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
					// The translucent-status flag would override the status bar color set below.
					window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
					// Below Android R, the layout-stable and layout-fullscreen flags let the
					// content extend under the status bar.
					window.getDecorView().setSystemUiVisibility(
							View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
				} else {
					// From R on, turning off decor fitting gives the same edge-to-edge layout
					// without the deprecated flags.
					WindowCompat.setDecorFitsSystemWindows(window, false);
				}
				// Without this flag setStatusBarColor has no effect.
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				// A transparent color lets the content drawn beneath show through.
				window.setStatusBarColor(Color.TRANSPARENT);
				break;
			}
			case 4: {
				ActionBar actionBar = (ActionBar) target;
				actionBar.setDisplayHomeAsUpEnabled(true);
				// This matches the titled cases but leaves the current title unchanged.
				actionBar.show();
				break;
			}
			case 5: {
				ActionBar actionBar = (ActionBar) target;
				actionBar.setDisplayHomeAsUpEnabled(true);
				actionBar.show();
				actionBar.setTitle(R.string.privacy_center);
				break;
			}
			case 6: {
				ActionBar actionBar = (ActionBar) target;
				actionBar.setDisplayHomeAsUpEnabled(true);
				actionBar.show();
				actionBar.setTitle(R.string.address_book_select_address);
				break;
			}
			case 7: {
				LineChartStyle chartStyle = (LineChartStyle) target;
				// Clearing the data alone does not redraw, so invalidate makes the chart draw
				// again with the empty history.
				chartStyle.history.clear();
				chartStyle.lineChart.invalidate();
				break;
			}
			case 8: {
				// Assumes the animator is a SimpleItemAnimator; otherwise this throws
				// ClassCastException.
				((SimpleItemAnimator) target).setSupportsChangeAnimations(false);
				break;
			}
			case 9: {
				NavController navController = (NavController) target;
				// Popping first removes the current destination, so the search screen replaces it
				// instead of stacking on top.
				navController.popBackStack();
				navController.navigate(R.id.navigation_search, null);
				break;
			}
			case 10: {
				NavController navController = (NavController) target;
				navController.popBackStack();
				navController.navigate(R.id.navigation_search, null);
				break;
			}
			default: {
				((SimpleItemAnimator) target).setSupportsChangeAnimations(false);
				break;
			}
		}
	}
}
