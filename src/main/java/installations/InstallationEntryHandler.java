/*
 * Completes a Task with the Firebase installation ID once a persisted entry is unregistered,
 * registered or errored, and turns down everything else by returning false.
 */
package installations;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.installations.local.PersistedInstallationEntry;

public final class InstallationEntryHandler implements EntryHandler {
    public final TaskCompletionSource source;

    public InstallationEntryHandler(TaskCompletionSource taskCompletionSource) {
        this.source = taskCompletionSource;
    }

    @Override
    public final boolean handleException(Exception exc) {
        // Exceptions are never taken, so the source is left untouched.
        return false;
    }

    @Override
    public final boolean handleEntry(PersistedInstallationEntry persistedInstallationEntry) {
        // trySetResult does nothing once the task is complete, so a later matching entry cannot
        // replace the first ID.
        if (persistedInstallationEntry.isUnregistered() || persistedInstallationEntry.isRegistered() || persistedInstallationEntry.isErrored()) {
            this.source.trySetResult(persistedInstallationEntry.getFirebaseInstallationId());
            return true;
        }
        return false;
    }
}
