// Stand-in for the com.manga ad/rate SDK, which no package registry serves.
package com.manga;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

public final class RateDialogHelper {
    /** Set by "Rate now" and "No thanks": never ask again. */
    public static final String KEY_DONT_SHOW_AGAIN = "dontshowagain";
    /** Set by "Later". */
    public static final String KEY_CLICK_LATER = "click_later";

    private RateDialogHelper() {
    }

    /**
     * Shows a rate dialog on activity (which needs an AppCompat theme). The answer sets its key to
     * true in editor and commits. "Rate now" then opens the app's store page. The "Later" button
     * is shown only when showLater is true. Nothing is shown while activity is finishing.
     */
    public static void showRateDialog(final Activity activity, final SharedPreferences.Editor editor,
            boolean showLater) {
        if (activity.isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("Rate this app")
                .setMessage("If you enjoy this app, please take a moment to rate it. Thanks for your support!")
                .setPositiveButton("Rate now", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        editor.putBoolean(KEY_DONT_SHOW_AGAIN, true).commit();
                        openStore(activity);
                    }
                })
                .setNegativeButton("No thanks", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        editor.putBoolean(KEY_DONT_SHOW_AGAIN, true).commit();
                    }
                });
        if (showLater) {
            builder.setNeutralButton("Later", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    editor.putBoolean(KEY_CLICK_LATER, true).commit();
                }
            });
        }
        builder.show();
    }

    /** Opens the store app's page for activity's package, or the web page without a store app. */
    private static void openStore(Activity activity) {
        String packageName = activity.getPackageName();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
