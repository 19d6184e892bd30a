/*
 * Passes play, load, stopAll and finalize straight to a SoundPlayer built from the same context.
 * Its own SoundPlayerBase state, such as the enabled flag, is never consulted, because the inner
 * player checks its own flag.
 */
package app.resources;

import android.content.Context;

public class SoundFacade extends SoundPlayerBase {
    private SoundPlayer player;

    public SoundFacade(Context context) {
        super(context);
        player = new SoundPlayer(context);
    }

    @Override
    public void play(String key, boolean loop, PlayMode mode) {
        player.play(key, loop, mode);
    }

    public boolean load(String key, int resId) {
        return player.load(key, resId);
    }

    public void stopAll() {
        player.stopAll();
    }

    @Override
    public void finalize() {
        player.finalize();
    }
}
