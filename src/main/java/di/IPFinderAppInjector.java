package di;

/**
 * Injector of IPFinderApp. The application's singleton component implements it.
 */
public interface IPFinderAppInjector extends dagger.hilt.internal.GeneratedComponent {
}
