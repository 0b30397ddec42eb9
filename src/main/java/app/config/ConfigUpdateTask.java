/*
 * Wraps one settings change in a CallableTask; run hands the repository and the IntPair to
 * TaskRunnable kind 16.
 */
package app.config;

import app.background.TaskRunnable;
import app.repository.ConfigRepository;
import app.ui.listener.IntPair;
import task.CallableTask;

/**
 * Stores one setting picked in a settings dialog. Kind 0 is the config update: the change is
 * IntPair(value, field) and the work is TaskRunnable kind 16 (load row 0, set the column, update).
 */
public final class ConfigUpdateTask implements CallableTask {
    public final int kind;
    public final ConfigRepository repository;
    public final IntPair change;

    public ConfigUpdateTask(int kind, ConfigRepository repository, IntPair change) {
        this.kind = kind;
        this.repository = repository;
        this.change = change;
    }

    @Override
    public final void run() {
        // Runs on the caller's thread, so the database work happens wherever this task is
        // executed.
        new TaskRunnable(16, repository, change).run();
    }
}
