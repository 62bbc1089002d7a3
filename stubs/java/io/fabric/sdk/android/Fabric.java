// Stand-in for the Fabric SDK (io.fabric.sdk.android), which no package registry serves.
// Only the members that h.java and the app use are written here.
package io.fabric.sdk.android;

import android.content.Context;

/** The public name of {@link c}. */
public class Fabric extends c {
    private Fabric(Context context) {
        super(context);
    }

    /** Initialises the kits (their f() runs before this returns) and returns the new instance. */
    public static Fabric with(Context context, h<?>... kits) {
        Fabric fabric = new Fabric(context);
        fabric.a(kits);
        return fabric;
    }
}
