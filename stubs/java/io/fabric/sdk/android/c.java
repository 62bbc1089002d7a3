// Stand-in for the Fabric SDK (io.fabric.sdk.android), which no package registry serves.
// Only the members that h.java and the app use are written here.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import io.fabric.sdk.android.services.b.s;

import java.util.concurrent.Executor;

/** Fabric itself (h.java's name for it): starts kits. {@link Fabric} is the public name. */
public class c {
    private final Context context;
    /** Runs each kit's init task at once on the calling thread. */
    private final Executor executor = new Executor() {
        @Override
        public void execute(Runnable task) {
            task.run();
        }
    };

    c(Context context) {
        this.context = context;
    }

    /** The executor kits' init tasks run on (see h.p()). */
    public Executor e() {
        return executor;
    }

    /** Initialises the kits in argument order, sharing one id manager. */
    void a(h<?>... kits) {
        s idManager = new s();
        for (h<?> kit : kits) {
            start(kit, idManager);
        }
    }

    private <R> void start(h<R> kit, s idManager) {
        kit.a(context, this, new f<R>() {
            @Override
            public void a(R result) {
            }

            @Override
            public void a(Exception e) {
                Log.w("Fabric", e);
            }
        }, idManager);
        kit.p();
    }
}
