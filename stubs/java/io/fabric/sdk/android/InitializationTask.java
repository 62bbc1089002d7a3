// Stand-in for the Fabric SDK (io.fabric.sdk.android), which no package registry serves.
// Only the members that Kit and the app use are written here.
package io.fabric.sdk.android;

import io.fabric.sdk.android.services.concurrency.Task;

import java.util.Collection;
import java.util.Collections;
import java.util.concurrent.Executor;

/** A kit's init task: onPreExecute(), then doInBackground(), then onPostExecute(result) and the callback. */
class InitializationTask<Result> implements Task {
    private final Kit<Result> kit;

    InitializationTask(Kit<Result> kit) {
        this.kit = kit;
    }

    /** Runs the task on executor; params are unused. */
    void executeOnExecutor(Executor executor, Void... params) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (!kit.onPreExecute()) {
                    Result none = null;
                    kit.onCancelled(none);
                    if (kit.initializationCallback != null) {
                        kit.initializationCallback.failure(new IllegalStateException(kit.getIdentifier() + " initialization was cancelled"));
                    }
                    return;
                }
                Result result = kit.doInBackground();
                kit.onPostExecute(result);
                if (kit.initializationCallback != null) {
                    kit.initializationCallback.success(result);
                }
            }
        });
    }

    /** The tasks this one waits for: none here. */
    Collection<Task> getDependencies() {
        return Collections.emptyList();
    }
}
