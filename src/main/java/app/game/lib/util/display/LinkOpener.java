/*
 * Opens an address with an ACTION_VIEW intent, posted to the given activity's UI thread so that
 * callers on other threads, such as a GL thread, can use it.
 */
package app.game.lib.util.display;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class LinkOpener {
    /**
     * Asks the system to show the address. It may be called off the UI thread.
     */
    public static void openUrl(final String url, final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        });
    }
}
