// Stand-in for the Fabric SDK (io.fabric.sdk.android), which no package registry serves.
// Only the members that Kit and the app use are written here.
package io.fabric.sdk.android.services.concurrency;

/** A task Fabric runs, such as a kit's init task (InitializationTask). */
public interface Task {
}
