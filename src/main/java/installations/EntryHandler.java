/*
 * Callback pair that takes a persisted installation entry or an exception, each returning a
 * boolean.
 */
package installations;

import com.google.firebase.installations.local.PersistedInstallationEntry;

public interface EntryHandler {
    boolean handleEntry(PersistedInstallationEntry persistedInstallationEntry);

    boolean handleException(Exception exc);
}
