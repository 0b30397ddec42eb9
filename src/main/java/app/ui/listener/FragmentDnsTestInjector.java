package app.ui.listener;

/**
 * Injector of FragmentDnsTest. The fragment component implements it; nothing is injected.
 */
public interface FragmentDnsTestInjector {
}
