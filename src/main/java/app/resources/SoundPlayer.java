/*
 * Plays named sounds through one SoundPool that allows at most five streams. load maps a name to
 * the pool's sound ID. play looks that ID up, may first stop the name's earlier streams, then
 * starts a stream and records its ID under the name. stop and stopAll stop the recorded streams.
 * The pool comes from SoundPool.Builder on Lollipop and later, and from the older constructor
 * before that.
 */
package app.resources;

import android.annotation.SuppressLint;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

// game sound player properties and method
// Use SoundPool class
public class SoundPlayer extends SoundPlayerBase {

    private SoundPool pool;
    /**
     * Name to sound ID from pool.load; a name's presence here is what lets play and stop act on
     * it.
     */
    private Map<String, Integer> loadedIds;
    /**
     * Name to the stream IDs started by play and not yet stopped; the list is created on the
     * name's first play.
     */
    private Map<String, ArrayList<Integer>> streamIds;

    public SoundPlayer(android.content.Context context) {
        super(context);
        pool = (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
                ? createLegacyPool() : createPool();
        loadedIds = new HashMap<>();
        streamIds = new HashMap<>();
    }

    @SuppressWarnings("deprecation")
    // Pre-Lollipop devices have no SoundPool.Builder.
    private final SoundPool createLegacyPool() {
        return new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
    }

    @SuppressLint("NewApi")
    private final SoundPool createPool() {
        AudioAttributes aa = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build();
        return new SoundPool.Builder().setAudioAttributes(aa).setMaxStreams(5).build();
    }

    /**
     * Stops the streams from last to first, ignoring any exception from pool.stop, then empties
     * the list so the same IDs are not stopped again.
     */
    private final void stopStreams(ArrayList<Integer> streamList) {
        for (int i = streamList.size() - 1; i >= 0; i--) {
            try {
                pool.stop(streamList.get(i));
            } catch (Exception e) {
                // Do nothing
            }
        }
        streamList.clear();
    }

    @Override
    public void play(String name, boolean loop, PlayMode mode) {
        // A disabled player, or a name never loaded, plays nothing and records nothing.
        if (!isEnabled() || !loadedIds.containsKey(name)) {
            return;
        }
        int soundId = loadedIds.get(name);
        ArrayList<Integer> streamList = streamIds.get(name);
        if (streamList == null) {
            streamList = new ArrayList<Integer>();
            streamIds.put(name, streamList);
        }
        if (mode == PlayMode.STOP_PREVIOUS) {
            stopStreams(streamList);
        }
        // Full volume on both channels, priority 0 and rate 1.0; a loop count of -1 repeats until
        // stopped, and 0 plays once.
        int streamId = pool.play(soundId, 1.0f, 1.0f, 0, loop ? -1 : 0, 1.0f);
        // The pool returns 0 when it starts no stream, so only real stream IDs are kept.
        if (streamId != 0) {
            streamList.add(streamId);
        }
    }

    @Override
    public void finalize() {
    }

    public boolean load(String name, int resId) {
        // Returns true whatever ID the pool gives; loading a name again replaces its sound ID, and
        // its recorded streams stay.
        int soundId = pool.load(getContext(), resId, 1);
        loadedIds.put(name, soundId);
        return true;
    }

    public void stop(String name) {
        if (loadedIds.containsKey(name)) {
            ArrayList<Integer> streamList = streamIds.get(name);
            if (streamList != null) {
                stopStreams(streamList);
            }
        }
    }

    public void stopAll() {
        // Goes through loaded names; a name that was never played has no stream list, and stop
        // skips it.
        Iterator<Entry<String, Integer>> iterator = loadedIds.entrySet().iterator();
        Entry<String, Integer> entry;
        while (iterator.hasNext()) {
            entry = iterator.next();
            stop(entry.getKey());
        }
    }
}
