package app.callback;

/**
 * kind 0 stops the provider for an expired session; any other kind stops it for repeated poll
 * failures.
 */
public final class CancelRunnable implements Runnable {
	
	public final int kind;
	public final DnsTestProvider site;
	
	public CancelRunnable(DnsTestProvider dnsTestSite, int kind) {
		this.kind = kind;
		this.site = dnsTestSite;
	}
	
	@Override
	public final void run() {
		DnsTestProvider site = this.site;
		switch (kind) {
			case 0: {
				final Exception exception = new Exception("canceled due to session expired");
				site.stop(exception);
				return;
				
			}
			default: {
				final Exception exception = new Exception("canceled due to poll failed many times");
				site.stop(exception);
				return;
				
			}
		}
	}
	
	
}
