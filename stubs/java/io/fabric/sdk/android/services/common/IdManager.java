// Stand-in for the Fabric SDK (io.fabric.sdk.android), which no package registry serves.
// Only the members that Kit and the app use are written here.
package io.fabric.sdk.android.services.common;

/** Fabric's id manager, handed to every kit (Kit.getIdManager()). Holds nothing in this stand-in. */
public class IdManager {
}
