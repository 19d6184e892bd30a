/*
 * Wraps one private SharedPreferences file named after the given name with "_pref" appended. Reads
 * go straight to the file. Writes gather in one editor that is created on first use and held until
 * commit applies it and drops it.
 */
package app.display;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * PrefsStore.java
 * wrapper interface of SharedPreferences.
 */
public class PrefsStore {

    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    public PrefsStore(Context context, String name) {
        prefs = context.getSharedPreferences(name + "_pref", Context.MODE_PRIVATE);
    }

    public int getInt(String key, int defaultVal) {
        return prefs.getInt(key, defaultVal);
    }

    public void open() {
    }

    /**
     * Does nothing when no putInt has run since the last commit.
     */
    public void commit() {
        if (editor != null) {
            editor.commit();
            editor = null;
        }
    }

    /**
     * Later puts join the same pending editor until commit.
     */
    public void putInt(String key, int val) {
        if (editor == null) {
            editor = prefs.edit();
        }
        editor.putInt(key, val);
    }
}
