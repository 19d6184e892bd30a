/*
 * Checks SoundFacade's stream bookkeeping on Robolectric's SoundPool shadow. It loads one sound
 * and reads the facade's private player, stream map and pool by reflection. It then follows loop
 * values and stream counts through playing, restarting and stopping.
 */
package app.resources;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;

import jp.ne.valrevex.android.rakkasan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SoundFacadeTest {
    @Test
    public void playsTracksAndStopsNamedStreams() {
        SoundFacade sound = new SoundFacade(RuntimeEnvironment.getApplication());
        sound.load("shot", R.raw.shot);
        // These are private fields, so renaming player, streamIds or pool breaks the test.
        SoundPlayer player = ReflectionHelpers.getField(sound, "player");
        Map<String, List<Integer>> streams = ReflectionHelpers.getField(player, "streamIds");
        SoundPool pool = ReflectionHelpers.getField(player, "pool");

        sound.play("shot", true, SoundPlayerBase.PlayMode.NORMAL);
        sound.playNormal("shot");
        // An unloaded name adds no playback and no stream entry, and throws nothing.
        sound.playNormal("unknown");
        List<ShadowSoundPool.Playback> playbacks = shadowOf(pool).getResourcePlaybacks(R.raw.shot);
        assertEquals(2, playbacks.size());
        // A looping play passes loop -1, which SoundPool repeats forever; playNormal passes 0,
        // which plays once.
        assertEquals(-1, playbacks.get(0).loop);
        assertEquals(0, playbacks.get(1).loop);
        assertEquals(2, streams.get("shot").size());

        // STOP_PREVIOUS stops both earlier streams before playing, so the list drops from 2 to 1.
        sound.play("shot", false, SoundPlayerBase.PlayMode.STOP_PREVIOUS);
        assertEquals(1, streams.get("shot").size());
        sound.stopAll();
        // stopAll empties each list but keeps its key, so the map still holds the one name.
        assertTrue(streams.get("shot").isEmpty());
        assertEquals(1, streams.size());
    }
}
