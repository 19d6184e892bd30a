/*
 * Checks that PrefsStore buffers writes: a put stays invisible to its own get until commit, and
 * commit writes the value into the shared preferences file named after the store plus _pref.
 */
package app.display;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrefsStoreTest {
    @Test
    public void putValuesPersistOnlyAfterCommit() {
        Context context = RuntimeEnvironment.getApplication();
        PrefsStore prefs = new PrefsStore(context, "test");
        prefs.open();
        prefs.putInt("count", 5);
        assertEquals(0, prefs.getInt("count", 0));
        prefs.commit();
        assertEquals(5, context.getSharedPreferences("test_pref", Context.MODE_PRIVATE).getInt("count", 0));
    }
}
