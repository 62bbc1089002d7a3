// Stand-in for the Fabric SDK (io.fabric.sdk.android), which no package registry serves.
// Only the members that Kit and the app use are written here.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import io.fabric.sdk.android.services.common.IdManager;

import java.util.concurrent.Executor;

/** Fabric itself: starts kits. */
public class Fabric {
    private final Context context;
    /** Runs each kit's init task at once on the calling thread. */
    private final Executor executor = new Executor() {
        @Override
        public void execute(Runnable task) {
            task.run();
        }
    };

    private Fabric(Context context) {
        this.context = context;
    }

    /** Initialises the kits (their doInBackground() runs before this returns) and returns the new instance. */
    public static Fabric with(Context context, Kit<?>... kits) {
        Fabric fabric = new Fabric(context);
        fabric.initializeKits(kits);
        return fabric;
    }

    /** The executor kits' init tasks run on (see Kit.initialize()). */
    public Executor getExecutor() {
        return executor;
    }

    /** Initialises the kits in argument order, sharing one id manager. */
    private void initializeKits(Kit<?>... kits) {
        IdManager idManager = new IdManager();
        for (Kit<?> kit : kits) {
            start(kit, idManager);
        }
    }

    private <R> void start(Kit<R> kit, IdManager idManager) {
        kit.injectParameters(context, this, new InitializationCallback<R>() {
            @Override
            public void success(R result) {
            }

            @Override
            public void failure(Exception e) {
                Log.w("Fabric", e);
            }
        }, idManager);
        kit.initialize();
    }
}
