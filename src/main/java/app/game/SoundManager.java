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

    public abstract byte getOnValue();

    public abstract byte getOffValue();

    public abstract void loadSound(String resourceFile);

    public abstract boolean hasPlayer();

    public abstract void playOnce();

    public abstract void playLooped();

    public abstract void pausePlayback();

    public abstract void resumePlayback();

    public abstract void stopPlayback();

    public abstract void closePlayer();

    public abstract void closeIdlePlayer();

    public abstract void playPendingSound();

    public abstract void clearSound(int commandID);

    public abstract boolean hasSound(int commandID);

    public abstract void vibrate(int length);

    public abstract void stopVibrate();

    public abstract void release();
}
