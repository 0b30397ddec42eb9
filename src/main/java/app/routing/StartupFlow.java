package app.routing;

import com.lanlalin.myip.ipaddress.speedtest.ui.viewmodel.StartupViewModel;

/**
 * Walks the start-up steps one at a time: proceed() runs the next step, whose result reaches
 * StartupViewModel.startupState. A call while a step is still running is ignored.
 */
public final class StartupFlow {
    public final StartupViewModel model;
    // Ordinal of the next step to run
    public int next = 0;
    public boolean running = false;

    public StartupFlow(StartupViewModel model) {
        this.model = model;
    }

    public final synchronized void proceed() {
        ErrorKind[] steps = ErrorKind.values();
        if (running || next >= steps.length) {
            return;
        }
        running = true;
        model.runStep(steps[next++]);
    }

    public final synchronized void stepDone() {
        running = false;
    }
}
