/*
 * Drives GameView through its states without a real GL thread. Setup launches MainActivity with an
 * accelerometer, takes the game view from the layout and calls the surface callbacks. The tests
 * then feed accelerometer readings and touches and run frames by hand. They check the results
 * through private fields read by reflection and through the sound pool and activity shadows.
 * Touches only queue until a frame runs, so touch tests run frames before asserting.
 */
package jp.ne.valrevex.android.rakkasan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.SoundPool;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import app.graphics.Texture;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;

/**
 * Each test plays the GL thread's part: the surface is made, then frames are drawn by hand.
 */
@RunWith(RobolectricTestRunner.class)
public class GameViewTest {
    private ActivityController<MainActivity> controller;
    private SensorManager sensorManager;
    private GameView game;

    @Before
    public void startGl() {
        controller = MainActivityTest.launch(true);
        sensorManager = controller.get().getSystemService(SensorManager.class);
        LinearLayout mainLayout = controller.get().findViewById(R.id.main_layout);
        // Child 0 is the banner and child 1 is the game, as MainActivityTest checks.
        game = (GameView) mainLayout.getChildAt(1);
        game.onSurfaceCreated(null, null);
        // The laid-out size gives the projection the same aspect that the screen would.
        game.onSurfaceChanged(null, game.getWidth(), game.getHeight());
    }

    /**
     * Sends one accelerometer reading with x and y at zero, so only the sign and size of z matter;
     * 9.8 is about one g.
     */
    private void tilt(float z) {
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensor).setValues(new float[] {0, 0, z}).build());
    }

    private void frames(int count) {
        for (int i = 0; i < count; i++) {
            game.onDrawFrame(null);
        }
    }

    @SuppressWarnings("unchecked")
    private <T> T field(Object owner, String... path) {
        for (String name : path) {
            owner = ReflectionHelpers.getField(owner, name);
        }
        return (T) owner;
    }

    /**
     * True once the shadow pool has recorded any play of that resource.
     */
    private boolean played(int resId) {
        SoundPool pool = field(game, "sound", "player", "pool");
        return shadowOf(pool).wasResourcePlayed(resId);
    }

    private void assertShown(int frame) {
        // Only row 0 of the frames table is checked, and assertSame needs the very same texture
        // object, not an equal one.
        Texture frames[][] = field(game, "kicker", "frames");
        assertSame(frames[0][frame], field(game, "kicker", "model", "texture"));
    }

    @Test
    public void glSetupBuildsProgramAndMenuRuns() {
        // Non-zero means createProgram compiled and linked both shaders.
        assertNotEquals(0, (int) field(game, "program"));
        frames(300);
        assertEquals(300, (int) field(game, "frameCount"));
        // 300 frames with no tilt keep the game on its menu.
        assertTrue(field(game, "menuActive"));
    }

    @Test
    public void framesGoOnWhenProgramCreationFailed() {
        // initGl leaves this state when createProgram returns 0.
        ReflectionHelpers.setField(game, "kicker", null);
        ReflectionHelpers.setField(game, "menuActive", false);
        // Two frames must still run and be counted with no kicker and no menu, rather than throw.
        frames(2);
        assertEquals(2, (int) field(game, "frameCount"));
    }

    @Test
    public void tiltReversedFlipsFallAfterHoldAndHitsWall() {
        tilt(9.8f);
        tilt(-9.8f);
        // A reversal during the 20-frame hold is ignored.
        tilt(9.8f);
        // After the +, -, + readings and 100 frames, the menu is gone and shot has played but
        // shot_far has not; one more + reading and 100 more frames bring shot_far.
        frames(100);
        assertFalse(field(game, "menuActive"));
        assertTrue(played(R.raw.shot));
        assertFalse(played(R.raw.shot_far));
        tilt(9.8f);
        frames(100);
        assertTrue(played(R.raw.shot_far));
    }

    @Test
    public void characterFramesFollowFall() {
        tilt(-9.8f);
        // The pictures advance after 1, 2, 4 and 7 frames in all, each step one frame longer than
        // the last, and 60 frames later picture 1 shows again; the opposite tilt returns picture 0
        // within 80 frames.
        frames(1);
        assertShown(1);
        frames(1);
        assertShown(2);
        frames(2);
        assertShown(3);
        frames(3);
        assertShown(4);
        frames(60);
        assertShown(1);
        tilt(9.8f);
        frames(80);
        assertShown(0);
    }

    @Test
    public void tapInBottomMiddleOpensPrivacyPolicyOnce() {
        int width = game.getWidth();
        int height = game.getHeight();
        // Neither the top-middle tap nor the bottom-left one opens anything; only the
        // bottom-middle point, half the width across and seven eighths down, does.
        game.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, width / 2, height / 8, 0));
        game.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, width / 8, height * 7 / 8, 0));
        frames(3);
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        game.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, width / 2, height * 7 / 8, 0));
        frames(3);
        Intent intent = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://sample-studio.example/soft/game/rakkasan/privacy_policy.html", intent.getDataString());
        // No second start: the tap is handled in one frame and not seen again in the next two.
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void pauseStopsFramesAndSensorUntilResume() {
        controller.pause();
        // onDrawFrame called by hand while paused leaves frameCount at 0, so the whole frame is
        // skipped; the activity also stays off the sensor until resume.
        frames(10);
        assertEquals(0, (int) field(game, "frameCount"));
        assertFalse(shadowOf(sensorManager).hasListener(controller.get()));
        controller.resume();
        frames(10);
        assertEquals(10, (int) field(game, "frameCount"));
        assertTrue(shadowOf(sensorManager).hasListener(controller.get()));
    }

    @Test
    public void closeStopsSounds() {
        tilt(-9.8f);
        frames(60);
        Map<String, List<Integer>> streams = field(game, "sound", "player", "streamIds");
        // 60 frames of falling leave one bata stream playing; pausing and destroying the activity
        // empties that list.
        assertEquals(1, streams.get("bata").size());
        controller.pause().destroy();
        assertTrue(streams.get("bata").isEmpty());
    }
}
