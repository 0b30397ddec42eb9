package app.ui.listener;

/**
 * Injector of FragmentSearch. The fragment component implements it; nothing is injected.
 */
public interface FragmentSearchInjector {
}
