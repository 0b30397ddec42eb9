/*
 * Stops a DNS test provider with a new exception whose message depends on kind: 0 means the
 * session expired, and any other value means polling failed repeatedly.
 */
package app.callback;

public final class CancelRunnable implements Runnable {
	
	public final int kind;
	public final DnsTestProvider provider;
	
	public CancelRunnable(DnsTestProvider provider, int kind) {
		this.kind = kind;
		this.provider = provider;
	}
	
	@Override
	public final void run() {
		switch (kind) {
			case 0: {
				final Exception exception = new Exception("canceled due to session expired");
				provider.stop(exception);
				return;
				
			}
			default: {
				final Exception exception = new Exception("canceled due to poll failed many times");
				provider.stop(exception);
				return;
				
			}
		}
	}
	
	
}
