// Stand-in for the Fabric SDK (io.fabric.sdk.android), which no package registry serves.
// Only the members that h.java and the app use are written here.
package io.fabric.sdk.android;

/** Told how a kit's initialisation ended. */
public interface f<Result> {
    /** The kit's f() returned result. */
    void a(Result result);

    /** The kit's c_() returned false, so f() did not run. */
    void a(Exception e);
}
