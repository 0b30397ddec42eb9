/*
 * Runnable that kills the current process by its own pid, which stops every component and thread
 * of the app at once.
 */
package delayed;

import android.os.Process;

/**
 * Runnable posted after the guest account is deleted and its local data cleared. Every kind ends
 * the process, so the next start begins again at the first-run steps with nothing held in memory.
 */
public final class DelayedTask implements Runnable {
    public final int kind;

    public DelayedTask(int kind) {
        this.kind = kind;
    }

    @Override
    public void run() {
        Process.killProcess(Process.myPid());
    }
}
