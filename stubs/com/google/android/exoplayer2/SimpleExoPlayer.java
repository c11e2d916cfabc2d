// Stand-in for ExoPlayer 2's SimpleExoPlayer (a media player): it plays no sound, but prepare opens
// the stream off the main thread and reads its first bytes, then reports STATE_READY to its
// listeners on the main looper, or onPlayerError when the stream can't be read.
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;

import java.io.EOFException;
import java.io.InputStream;
import java.util.ArrayList;

import com.google.android.exoplayer2.source.ExtractorMediaSource;

public class SimpleExoPlayer implements ExoPlayer {
    private final ArrayList<EventListener> listeners = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int state = STATE_IDLE;
    private boolean playWhenReady;

    public void prepare(ExtractorMediaSource source) {
        state = STATE_BUFFERING;
        new Thread(() -> {
            try (InputStream in = source.factory.open(source.uri)) {
                if (in.read(new byte[512]) < 0) {
                    throw new EOFException("empty stream");
                }
                mainHandler.post(() -> {
                    if (state == STATE_BUFFERING) {
                        state = STATE_READY;
                        for (EventListener listener : listeners) {
                            listener.onPlayerStateChanged(playWhenReady, STATE_READY);
                        }
                    }
                });
            } catch (Exception e) {
                mainHandler.post(() -> {
                    for (EventListener listener : listeners) {
                        listener.onPlayerError(new ExoPlaybackException(e));
                    }
                });
            }
        }).start();
    }

    /**
     * Tells no listener, unlike ExoPlayer 2, which reports onPlayerStateChanged.
     */
    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
    }

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public int getPlaybackState() {
        return state;
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    /**
     * Tells no listener of IDLE, unlike ExoPlayer 2.
     */
    public void stop() {
        state = STATE_IDLE;
    }

    /** Stops the player and drops its listeners. */
    public void release() {
        stop();
        listeners.clear();
    }
}
