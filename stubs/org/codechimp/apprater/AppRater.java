/*
 * Stand-in for the AppRater library, which no registry here serves: it shows the rate dialog as a
 * plain Android dialog, whose rate button opens the app's store page.
 */
package org.codechimp.apprater;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Shows the rate dialog; here Later and No, thanks only close it, while the AppRater library
 * records them so No, thanks stops further prompts.
 */
public final class AppRater {
    private static boolean darkTheme = false;
    private static boolean dontRemindButtonVisible = true;

    public static void setDarkTheme() {
        darkTheme = true;
    }

    public static void setDontRemindButtonVisible(boolean visible) {
        dontRemindButtonVisible = visible;
    }

    public static AlertDialog showRateDialog(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, darkTheme ? AlertDialog.THEME_DEVICE_DEFAULT_DARK : AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                .setTitle("Rate this app")
                .setMessage("If you enjoy this game, please take a moment to rate it.")
                .setPositiveButton("Rate", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
                    }
                })
                .setNeutralButton("Later", null);
        if (dontRemindButtonVisible) {
            builder.setNegativeButton("No, thanks", null);
        }
        return builder.show();
    }
}
