// Stand-in for the Crashlytics kit (com.crashlytics.android), which no package registry serves.
// Nothing is reported anywhere; log() writes to logcat.
package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit<Void> {
    @Override
    public String getVersion() {
        return "2.10.1.34";
    }

    @Override
    public String getIdentifier() {
        return "com.crashlytics.sdk.android:crashlytics";
    }

    @Override
    protected Void doInBackground() {
        return null;
    }

    /** Writes msg to logcat with the given priority (Log.DEBUG, ...) and tag. */
    public static void log(int priority, String tag, String msg) {
        Log.println(priority, tag, msg);
    }
}
