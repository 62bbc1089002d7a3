// Stand-in for the com.manga ad/rate SDK, which no package registry serves.
// The ad service is not rebuilt, so start starts nothing.
package com.manga;

import android.app.Activity;

public final class SdkStarter {
    private SdkStarter() {
    }

    public static void start(Activity activity) {
    }
}
