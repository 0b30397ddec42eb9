package app.util;

/**
 * Injector of FragmentSetting: implemented by the fragment component, which FragmentSetting casts
 * its generated component to when it attaches. FragmentSetting has no injected fields.
 */
public interface FragmentSettingInjector {
}
