// Stand-in for the Fabric SDK (io.fabric.sdk.android), which no package registry serves.
// Only the members that Kit and the app use are written here.
package io.fabric.sdk.android;

import android.content.Context;
import android.content.ContextWrapper;

/**
 * The context a kit sees (Kit.getContext()). The real one puts the kit's files under
 * componentPath; this stand-in just wraps base, and ignores componentName (Kit.getIdentifier())
 * and componentPath (Kit.getPath()).
 */
class FabricContext extends ContextWrapper {
    FabricContext(Context base, String componentName, String componentPath) {
        super(base);
    }
}
