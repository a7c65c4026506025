/*
 * Keeps at most one MediaPlayer for the whole process. Each play call stops and releases the
 * current player, builds a new one and passes it to start. start prepares the player synchronously
 * and wraps the completion listener that is set at that moment. When a sound ends, the wrapper
 * calls that listener, then releases the player only if it is still the current one.
 */
package com.garnovia.lawchat.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;

/**
 * One MediaPlayer for short sounds: a file (voice notes), an asset, or the system notification.
 * A new sound stops the one playing.
 */
public class SoundPlayer {

    private static SoundPlayer instance;
    private MediaPlayer player;
    /**
     * start copies this into a final local, so changing it later does not affect a sound that is
     * already playing.
     */
    private MediaPlayer.OnCompletionListener completionListener;

    public static synchronized SoundPlayer getInstance() {
        if (instance == null) {
            instance = new SoundPlayer();
        }
        return instance;
    }

    public void setOnPlayCompleteListenner(MediaPlayer.OnCompletionListener listener) {
        this.completionListener = listener;
    }

    /**
     * @return false when the file could not be played
     */
    public boolean playFile(String path) {
        // Releasing the previous player first means that only one sound plays at a time.
        stopPlay();
        try {
            player = new MediaPlayer();
            player.setDataSource(path);
            return start();
        } catch (Exception e) {
            // A bad path or a failed prepare leaves a half-built player; releasing it here sets
            // player back to null.
            stopPlay();
            return false;
        }
    }

    /**
     * Plays an asset and then tells the completion listener.
     */
    public boolean playRes(AssetFileDescriptor afd) {
        stopPlay();
        // stopPlay has already run, so a null descriptor still silences the current sound.
        if (afd == null) {
            return false;
        }
        try {
            player = new MediaPlayer();
            player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            return start();
        } catch (Exception e) {
            stopPlay();
            return false;
        }
    }

    /**
     * Plays an asset for a notification, without the completion listener.
     */
    public boolean playRes1(AssetFileDescriptor afd) {
        // The listener is cleared only while playRes calls start, so this sound's wrapper holds
        // null. It is restored afterwards, so the next playFile or playRes reports completion
        // again.
        MediaPlayer.OnCompletionListener l = completionListener;
        completionListener = null;
        boolean ok = playRes(afd);
        completionListener = l;
        return ok;
    }

    public void playSystemSound(Context context) {
        // The ringtone plays outside player, so stopPlay does not stop it, and a new sound does
        // not cut it off.
        Ringtone r = RingtoneManager.getRingtone(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        if (r != null) {
            r.play();
        }
    }

    private boolean start() throws Exception {
        final MediaPlayer.OnCompletionListener l = completionListener;
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (l != null) {
                    l.onCompletion(mp);
                }
                // A newer sound may have replaced player before this one finished; stopPlay
                // already released the replaced one, so only the current player is released here.
                if (player == mp) {
                    stopPlay();
                }
            }
        });
        // prepare blocks until the source is ready, and any failure is thrown to the catch block
        // of playFile or playRes.
        player.prepare();
        player.start();
        return true;
    }

    public void stopPlay() {
        if (player != null) {
            try {
                // stop throws IllegalStateException when the player never reached a playable
                // state, for example after setDataSource failed; release must still run.
                player.stop();
            } catch (IllegalStateException e) {
                // not started
            }
            player.release();
            player = null;
        }
    }
}
