/*
 * A manual smoke run rather than a check: it asserts nothing and passes unless something throws
 * while the app launches, draws or closes.
 */
package jp.ne.valrevex.android.rakkasan;

import static org.robolectric.Shadows.shadowOf;

import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;

/**
 * Starts the app as a phone with an accelerometer would: launches MainActivity, plays the GL
 * thread's part for 300 frames, then pauses and closes it. Run by the README's start command;
 * surefire's own patterns leave it out of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() {
        // Sends Robolectric's log output to standard output, so the run shows the app's log lines.
        ShadowLog.stream = System.out;
        SensorManager sensorManager = RuntimeEnvironment.getApplication().getSystemService(SensorManager.class);
        // Added before setup so the activity finds the sensor and shows no alert.
        shadowOf(sensorManager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        LinearLayout mainLayout = controller.get().findViewById(R.id.main_layout);
        GameView game = (GameView) mainLayout.getChildAt(1);
        game.onSurfaceCreated(null, null);
        // Uses the view's laid-out size as the surface size.
        game.onSurfaceChanged(null, game.getWidth(), game.getHeight());
        for (int i = 0; i < 300; i++) {
            game.onDrawFrame(null);
        }
        // Pause comes before destroy, as in the real lifecycle; closing the activity this way also
        // stops its sounds, as GameViewTest checks.
        controller.pause().destroy();
    }
}
