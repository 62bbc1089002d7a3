// Stand-in for the Fabric SDK (io.fabric.sdk.android), which no package registry serves.
// Only the members that h.java and the app use are written here.
package io.fabric.sdk.android;

import io.fabric.sdk.android.services.concurrency.l;

import java.util.Collection;
import java.util.Collections;
import java.util.concurrent.Executor;

/** A kit's init task: c_(), then f(), then a(result) and the callback. */
class g<Result> implements l {
    private final h<Result> kit;

    g(h<Result> kit) {
        this.kit = kit;
    }

    /** Runs the task on executor; params are unused. */
    void a(Executor executor, Void... params) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (!kit.c_()) {
                    Result none = null;
                    kit.b(none);
                    if (kit.h != null) {
                        kit.h.a(new IllegalStateException(kit.b() + " initialization was cancelled"));
                    }
                    return;
                }
                Result result = kit.f();
                kit.a(result);
                if (kit.h != null) {
                    kit.h.a(result);
                }
            }
        });
    }

    /** The tasks this one waits for: none here. */
    Collection<l> c() {
        return Collections.emptyList();
    }
}
