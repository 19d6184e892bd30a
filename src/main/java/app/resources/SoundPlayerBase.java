/*
 * Base for sound players: it keeps the context for subclasses and an enabled flag that starts true
 * and is only read here. playNormal forwards to the abstract play as a single, non-looping play in
 * NORMAL mode.
 */
package app.resources;

abstract public class SoundPlayerBase {
    private boolean enabled;
    private android.content.Context context;

    SoundPlayerBase(android.content.Context context) {
        this.context = context;
        enabled = true;
    }

    abstract public void play(String key, boolean loop, PlayMode mode);

    protected android.content.Context getContext() {
        return context;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void playNormal(String name) {
        play(name, false, PlayMode.NORMAL);
    }

    // Play modes; STOP_PREVIOUS stops the sound's earlier streams first.
    public enum PlayMode {
        /**
         * SoundPlayer checks only for STOP_PREVIOUS, so NORMAL and SINGLE take the same path
         * there.
         */
        NORMAL, SINGLE, STOP_PREVIOUS
    }
}
