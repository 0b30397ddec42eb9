/*
 * Wraps Android service binding so that connections bound through it are recorded in a shared map
 * and unbound through that record. getInstance lazily creates one process-wide instance under
 * double-checked locking. bindServiceInternal refuses targets in a stopped package and records
 * ordinary connections before binding. It drops the record if the bind returns false or throws,
 * and it binds connections of the internal type without recording them. unbindService removes a
 * recorded connection's entry even if unbinding fails. It swallows the exceptions Android raises
 * for connections that are not bound.
 */
package connection;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.google.android.gms.common.internal.InternalServiceConnection;

import java.util.NoSuchElementException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

import s6.BindCompat;

import v8.Preconditions;

import y2.PackageManagerWrappers;

public final class ConnectionTracker  {
	/**
	 * This field is volatile so the unsynchronized first null check in getInstance sees a fully
	 * built instance.
	 */
	public static volatile ConnectionTracker instance;
	public static final Object lock = new Object();
	/**
	 * Maps each recorded ServiceConnection to itself.
	 */
	public final ConcurrentHashMap connections = new ConcurrentHashMap();
	
	
	public static ConnectionTracker getInstance() {
		if (instance == null) {
			synchronized (lock) {
				if (instance == null) {
					instance = new ConnectionTracker();
				}
			}
		}
		ConnectionTracker tracker = instance;
		Preconditions.checkNotNull(tracker);
		return tracker;
	}
	
	public final boolean bindService(Context paramContext, Intent paramIntent, ServiceConnection paramServiceConnection, int paramInt) {
		// The caller's class name is used only as a tag in the duplicate-binding warning.
		String str = paramContext.getClass().getName();
		return bindServiceInternal(paramContext, str, paramIntent, paramServiceConnection, paramInt, null);
	}
	
	public final void unbindService(Context paramContext, ServiceConnection paramServiceConnection) {
		if (!(paramServiceConnection instanceof InternalServiceConnection) && this.connections.containsKey(paramServiceConnection)) {
			try {
				ServiceConnection trackedConnection = (ServiceConnection) this.connections.get(paramServiceConnection);
				try {
					paramContext.unbindService(trackedConnection);
				} catch (IllegalArgumentException | IllegalStateException | NoSuchElementException ignored) {}
			} finally {
				// The finally block drops the record even if unbinding throws something not caught
				// above.
				this.connections.remove(paramServiceConnection);
			}
			return;
		}
		try {
			paramContext.unbindService(paramServiceConnection);
		} catch (IllegalArgumentException | IllegalStateException | NoSuchElementException ignored) {}
	}
	
	public final boolean bindServiceInternal(Context paramContext, String paramString, Intent paramIntent, ServiceConnection paramServiceConnection, int paramInt, Executor paramExecutor) {
		ComponentName localComponentName = paramIntent.getComponent();
		if (localComponentName != null) {
			String str = localComponentName.getPackageName();
			"com.google.android.gms".equals(str);
			try {
				// 0x200000 marks an application that is in the stopped state
				if ((PackageManagerWrappers.get(paramContext).getApplicationInfo(0, str).flags & 0x200000) != 0) {
					Log.w("ConnectionTracker", "Attempted to bind to a service in a STOPPED package.");
					return false;
				}
			} catch (PackageManager.NameNotFoundException localNameNotFoundException) {}
		}
		boolean bool;
		if (!(paramServiceConnection instanceof InternalServiceConnection)) {
			ConcurrentHashMap localConcurrentHashMap = this.connections;
			// putIfAbsent returns the existing entry. A warning is logged only when that entry is
			// a different object equal to this one, and binding still proceeds.
			ServiceConnection previousConnection = (ServiceConnection) localConcurrentHashMap.putIfAbsent(paramServiceConnection, paramServiceConnection);
			if (previousConnection != null && paramServiceConnection != previousConnection) {
				Log.w("ConnectionTracker", String.format("Duplicate binding with the same ServiceConnection: %s, %s, %s.", paramServiceConnection, paramString, paramIntent.getAction()));
			}
			try {
				// The executor overload is used only from API 29 on when an executor is given;
				// otherwise the plain Context.bindService is called.
				if ((Build.VERSION.SDK_INT >= 29) && (paramExecutor != null)) {
					bool = BindCompat.bindService(paramInt, paramContext, paramIntent, paramServiceConnection, paramExecutor);
				} else {
					bool = paramContext.bindService(paramIntent, paramServiceConnection, paramInt);
				}
			} catch (Throwable throwable) {
				// The two-argument remove deletes the entry only while it still maps to this
				// connection.
				localConcurrentHashMap.remove(paramServiceConnection, paramServiceConnection);
				throw throwable;
			}
			if (!bool) {
				localConcurrentHashMap.remove(paramServiceConnection, paramServiceConnection);
				return false;
			}
		} else if ((Build.VERSION.SDK_INT >= 29) && (paramExecutor != null)) {
			bool = BindCompat.bindService(paramInt, paramContext, paramIntent, paramServiceConnection, paramExecutor);
		} else {
			bool = paramContext.bindService(paramIntent, paramServiceConnection, paramInt);
		}
		return bool;
	}
}
