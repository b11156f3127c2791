/*
 * Plays music and sound effects through a single MMAPI player and drives vibration through the
 * Nokia device control. loaded tells what that player holds: true after loadMusic, false once an
 * effect has replaced it. The music methods set pauseMode and autoPlay through the inherited game
 * reference, so that JsMIDlet.setMusicEnabled can choose between starting, resuming and pausing.
 * Effects come from slots 1..maxSounds, mapped to /res/soundN.mid and checked at construction; a
 * slot without a file falls back to a system alert.
 */
package app.game;

import com.nokia.mid.ui.DeviceControl;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

public class SoundPlayer extends SoundManager implements PlayerListener {
    private Player player;

    private String[] soundFiles = null;

    /**
     * True while player holds music; closePlayer acts only then, and closeIdlePlayer only when it
     * is false.
     */
    private boolean loaded = false;

    public SoundPlayer(JsMIDlet jsMIDlet, int maxSounds) {
        super(jsMIDlet);
        player = null;
        loadSoundFiles(maxSounds);
    }

    private void setVolume(int volume) {
        if (player != null) {
            // A player without a volume control keeps its own level.
            VolumeControl vControl = (VolumeControl) player.getControl("VolumeControl");
            if (vControl != null) {
                vControl.setLevel(volume);
            }
        }
    }

    private void loadSoundFiles(int maxSounds) {
        if (maxSounds > 0) {
            soundFiles = new String[maxSounds];
            for (int i = 0; i < soundFiles.length; i++) {
                try {
                    // Each file is checked by opening and closing a stream: with maxSounds 3 and
                    // only sound1.mid and sound3.mid present, the table ends up {path, null,
                    // path}.
                    soundFiles[i] = "/res/sound" + (i + 1) + ".mid";
                    InputStream is = getClass().getResourceAsStream(soundFiles[i]);
                    if (is == null) {
                        soundFiles[i] = null;
                    } else {
                        is.close();
                    }
                } catch (Exception e) {
                    soundFiles[i] = null;
                }
            }
        }
    }

    public void closePlayer() {
        if (loaded) {
            stopPlayback();
            if (player != null) {
                player.removePlayerListener(this);
                player.close();
                player = null;
            }
        }
    }

    public void loadMusic(String resourceFile) {
        closePlayer();
        // Set before the player is created, so a failed load still counts as music, with player
        // left null and hasPlayer false.
        loaded = true;
        try {
            player = Manager.createPlayer(getClass().getResourceAsStream(JsMIDlet.resourcePath + resourceFile + ".mid"),
                "audio/midi");
            // The listener lets playerUpdate reset pauseMode when a track ends.
            player.addPlayerListener(this);
            player.realize();
        } catch (Exception e) {
        }
    }

    public boolean hasPlayer() {
        return player != null;
    }

    public void pausePlayback() {
        if (player != null && loaded) {
            // The stopped mode makes a later setMusicEnabled(true) call continueMusic, which
            // starts again from the media time where stop left it.
            game.pauseMode = game.stateStopped;
            try {
                player.stop();
            } catch (MediaException e) {
            }
        }
    }

    public void playOnce() {
        if (player != null && loaded) {
            game.pauseMode = game.stateRunning;
            game.autoPlay = false;
            if (game.musicOn) {
                try {
                    // A loop count of 1 plays the track once; the -1 in playLooped repeats it
                    // until stopped.
                    player.setLoopCount(1);
                    setVolume(100);
                    player.start();
                } catch (MediaException me) {
                    // Back to initial, so the next enable tries a fresh start.
                    game.pauseMode = game.stateInitial;
                }
            }
        }
    }

    public void playLooped() {
        if (player != null && loaded) {
            game.pauseMode = game.stateRunning;
            game.autoPlay = true;
            if (game.musicOn) {
                try {
                    player.setLoopCount(-1);
                    setVolume(100);
                    player.start();
                } catch (MediaException me) {
                    game.pauseMode = game.stateInitial;
                }
            }
        }
    }

    public void resumePlayback() {
        if (player != null && loaded) {
            game.pauseMode = game.stateRunning;
            if (game.musicOn) {
                try {
                    setVolume(100);
                    player.start();
                } catch (MediaException me) {
                    game.pauseMode = game.stateInitial;
                }
            }
        }
    }

    public void stopPlayback() {
        if (player != null && loaded) {
            game.autoPlay = false;
            // With autoPlay cleared and the mode initial, the next setMusicEnabled(true) starts a
            // single play.
            game.pauseMode = game.stateInitial;
            try {
                player.stop();
                player.realize();
            } catch (MediaException e) {
            }
        }
    }

    public void playerUpdate(Player player, String event, Object eventData) {
        if (event == PlayerListener.STOPPED) {
            // A track that ends on its own while running returns to initial, so enabling music
            // again starts it anew instead of resuming it.
            if (loaded && game.pauseMode == game.stateRunning) {
                game.pauseMode = game.stateInitial;
            }
        }
    }

    public void clearSound(int slot) {
        // Slot 0 drops the whole table; slots 1..length clear one entry, and any other slot is
        // ignored.
        if (slot == 0) {
            soundFiles = null;
        } else if (slot > 0 && soundFiles != null && slot <= soundFiles.length) {
            soundFiles[slot - 1] = null;
        }
    }

    /**
     * A music player is closed; so is an effect player, after it is detached. A null file leaves
     * no player at all.
     */
    private void loadSoundStream(String resourceFile) {
        try {
            // A music player goes through closePlayer, which also stops it and resets pauseMode;
            // an effect player is only detached and closed.
            if (loaded) {
                closePlayer();
            } else if (player != null) {
                player.removePlayerListener(this);
                player.close();
                player = null;
            }
            if (resourceFile == null) {
                return;
            }
            InputStream is = getClass().getResourceAsStream(resourceFile);
            if (is != null) {
                player = Manager.createPlayer(is, "audio/midi");
                player.realize();
            }
        } catch (Exception e) {
        }
    }

    public boolean hasSound(int slot) {
        if (slot > 0 && soundFiles != null && slot <= soundFiles.length) {
            return soundFiles[slot - 1] != null;
        }
        return false;
    }

    public void playPendingSound() {
        // Effects play only while musicOn is set.
        if (!game.musicOn) {
            return;
        }
        // Needs a positive level that is within the table, or no table at all; in the no-table
        // case the alert path below runs, so level 2 plays the confirmation alert.
        if (JsMIDlet.pendingSound > 0 && (soundFiles == null || JsMIDlet.pendingSound <= soundFiles.length)) {
            if (soundFiles != null && JsMIDlet.pendingSound <= soundFiles.length && soundFiles[JsMIDlet.pendingSound - 1] != null) {
                // Loading the effect closes any music player, so music has to be loaded again with
                // loadMusic afterwards.
                loadSoundStream(soundFiles[JsMIDlet.pendingSound - 1]);
                // Marks the player as an effect, so closeIdlePlayer can free it and closePlayer
                // leaves it alone.
                loaded = false;
                if (player != null) {
                    try {
                        player.setLoopCount(1);
                        setVolume(100);
                        player.start();
                    } catch (MediaException me) {
                    }
                }
            } else {
                // no sound file for this slot, fall back to a system alert sound
                game.playAlert(JsMIDlet.pendingSound);
            }
        }
    }

    public void closeIdlePlayer() {
        if (player != null && !loaded) {
            try {
                player.stop();
                player.close();
                player = null;
            } catch (MediaException e) {
            }
        }
    }

    public byte getSoundSupport() {
        return JsMIDlet.STATE_ON;
    }

    public byte getVibrationSupport() {
        // This is not STATE_ON, so JsMIDlet skips vibrate in updateVibration and keeps soundOn off
        // in setSoundEnabled.
        return -1;
    }

    public void vibrate(int length) {
        // Stops any running vibration first, then vibrates at intensity 80 for length
        // milliseconds.
        DeviceControl.stopVibra();
        DeviceControl.startVibra(80, length);
    }

    public void stopVibrate() {
        DeviceControl.stopVibra();
    }

    public void release() {
        // Frees the music player first, then any effect player.
        closePlayer();
        closeIdlePlayer();
    }
}
