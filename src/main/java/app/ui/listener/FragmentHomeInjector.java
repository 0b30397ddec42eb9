package app.ui.listener;

/**
 * Injector of FragmentHome. The fragment component implements it; nothing is injected.
 */
public interface FragmentHomeInjector {
}
