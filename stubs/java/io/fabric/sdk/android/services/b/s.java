// Stand-in for the Fabric SDK (io.fabric.sdk.android), which no package registry serves.
// Only the members that h.java and the app use are written here.
package io.fabric.sdk.android.services.b;

/** Fabric's id manager, handed to every kit (h.q()). Holds nothing in this stand-in. */
public class s {
}
