/*
 * Static warning logger: warn sends each message to Log.w under the tag last given to setTag.
 */
package app.log;

import android.util.Log;

public class AppLog {
    private static String tag = null;
    public static void setTag(String tag) {
        AppLog.tag = tag;
    }
    public static void warn(String msg) {
        Log.w(tag, msg);
    }
}
