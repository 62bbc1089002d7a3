// Stand-in for the Fabric SDK (io.fabric.sdk.android), which no package registry serves.
// Only the members that Kit and the app use are written here.
package io.fabric.sdk.android;

/** Told how a kit's initialisation ended. */
public interface InitializationCallback<Result> {
    /** The kit's doInBackground() returned result. */
    void success(Result result);

    /** The kit's onPreExecute() returned false, so doInBackground() did not run. */
    void failure(Exception e);
}
