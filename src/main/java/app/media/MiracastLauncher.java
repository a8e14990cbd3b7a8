/*
 * Sends the user to the system cast settings screen.
 */
package app.media;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

/**
 * Opens the system's cast (Miracast) settings.
 */
public class MiracastLauncher {

    public static void start(Context context) {
        Intent intent = new Intent(Settings.ACTION_CAST_SETTINGS);
        // Outside an Activity the start needs FLAG_ACTIVITY_NEW_TASK; from inside one, the screen
        // joins the current task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
