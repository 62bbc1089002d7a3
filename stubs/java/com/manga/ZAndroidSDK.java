// Stand-in for the com.manga ad/rate SDK, which no package registry serves.
// The ad service is not rebuilt, so init starts nothing.
package com.manga;

import android.app.Activity;

public final class ZAndroidSDK {
    private ZAndroidSDK() {
    }

    public static void init(Activity activity) {
    }
}
