/*
 * Callable that runs one of two static operations on a DefaultHeartBeatController, chosen by an
 * integer fixed at construction.
 */
package heartbeat;

import com.google.firebase.heartbeatinfo.DefaultHeartBeatController;

import java.io.IOException;
import java.util.concurrent.Callable;

import org.json.JSONException;

public final class HeartBeatTask implements Callable {
    public final DefaultHeartBeatController controller;
    public final int taskType;

    public HeartBeatTask(DefaultHeartBeatController controller, int taskType) {
        this.taskType = taskType;
        this.controller = controller;
    }

    @Override
    public final Object call() throws IOException, JSONException {
        int taskType = this.taskType;
        DefaultHeartBeatController controller = this.controller;
        // Only 0 picks b; every other value, including negatives, falls through to a. Both calls
        // may throw IOException or JSONException out of call.
        switch (taskType) {
            case 0:
                return DefaultHeartBeatController.b(controller);
            default:
                return DefaultHeartBeatController.a(controller);
        }
    }
}
