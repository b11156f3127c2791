package app.game;

/**
 * The sound and vibration device behind JsMIDlet. The MIDlet is kept in game, so a subclass can
 * write the playback state back to it.
 */
public abstract class SoundManager {
    protected JsMIDlet game;

    public SoundManager(JsMIDlet game) {
        this.game = game;
    }

    public abstract byte getSoundSupport();

    public abstract byte getVibrationSupport();

    public abstract void loadMusic(String resourceFile);

    public abstract boolean hasPlayer();

    public abstract void playOnce();

    public abstract void playLooped();

    public abstract void pausePlayback();

    public abstract void resumePlayback();

    public abstract void stopPlayback();

    public abstract void closePlayer();

    public abstract void closeIdlePlayer();

    public abstract void playPendingSound();

    public abstract void clearSound(int slot);

    public abstract boolean hasSound(int slot);

    public abstract void vibrate(int length);

    public abstract void stopVibrate();

    public abstract void release();
}
