/*
 * Checks MainActivity's launch on Robolectric: the layout, the volume stream, the saved launch
 * counter, the alert for a missing accelerometer, and the logging of the stub banner's failed
 * load. launch is shared with GameViewTest, so both start the activity the same way.
 */
package jp.ne.valrevex.android.rakkasan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Looper;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Package-private so GameViewTest can reuse it. The sensor is added first so that it exists
     * when setup runs the activity through create, start and resume.
     */
    static ActivityController<MainActivity> launch(boolean accelerometer) {
        if (accelerometer) {
            SensorManager sensorManager = RuntimeEnvironment.getApplication().getSystemService(SensorManager.class);
            shadowOf(sensorManager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        }
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    @Test
    public void launchShowsBannerAboveGameDespiteNoPlayServices() {
        Activity activity = launch(true).get();
        LinearLayout mainLayout = activity.findViewById(R.id.main_layout);
        assertEquals(2, mainLayout.getChildCount());
        assertTrue(mainLayout.getChildAt(0) instanceof AdView);
        assertTrue(mainLayout.getChildAt(1) instanceof GameView);
        // A positive height shows the game view was laid out with real space below the banner.
        assertTrue(mainLayout.getChildAt(1).getHeight() > 0);
        // The volume keys act on the music stream while this activity is in front.
        assertEquals(AudioManager.STREAM_MUSIC, activity.getVolumeControlStream());
    }

    @Test
    public void eachLaunchCountsOneMore() {
        // Robolectric gives each test a fresh application, so run_num starts at 0 and each launch
        // within this test adds one.
        launch(true);
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(1, context.getSharedPreferences("rakkasan_pref", Context.MODE_PRIVATE).getInt("run_num", 0));
        launch(true);
        assertEquals(2, context.getSharedPreferences("rakkasan_pref", Context.MODE_PRIVATE).getInt("run_num", 0));
    }

    @Test
    public void noAccelerometerShowsAlert() {
        launch(false);
        ShadowAlertDialog alert = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(context.getString(R.string.error_no_acc_sensor_title), alert.getTitle());
        assertEquals(context.getString(R.string.error_no_acc_sensor), alert.getMessage());
        // reset clears the recorded dialog, so null after the second launch proves that having the
        // sensor means no alert.
        ShadowAlertDialog.reset();
        launch(true);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void failedAdIsLogged() {
        launch(true);
        // The stub AdView posts its failure to the main looper, so the log line appears only after
        // the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        // Only the start of the first app_log message is checked, so the error text after the
        // parenthesis can change freely.
        assertTrue(ShadowLog.getLogsForTag("app_log").get(0).msg.startsWith("receive ad failed ("));
    }
}
