// Stand-in for ExoPlayer 2's SimpleExoPlayer (a media player): it plays no sound, but prepare opens
// the stream off the main thread and reads its first bytes, then reports state 3 (ready) to its
// listeners on the main looper, or onPlayerError when the stream can't be read.
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;

import java.io.EOFException;
import java.io.InputStream;
import java.util.ArrayList;

import unnamed.StreamMediaSource;

public class SimpleExoPlayer implements ExoPlayer {
    private final ArrayList<EventListener> listeners = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int state = 1;
    private boolean playWhenReady;

    public void prepare(StreamMediaSource source) {
        state = 2;
        new Thread(() -> {
            try (InputStream in = source.factory.open(source.uri)) {
                if (in.read(new byte[512]) < 0) {
                    throw new EOFException("empty stream");
                }
                mainHandler.post(() -> {
                    if (state == 2) {
                        state = 3;
                        for (EventListener listener : listeners) {
                            listener.onPlayerStateChanged(playWhenReady, 3);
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

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
    }

    /** Adds a listener. */
    public void a(EventListener listener) {
        listeners.add(listener);
    }

    /** The playback state: 1 idle, 2 buffering, 3 ready. */
    public int a() {
        return state;
    }

    /** Play when ready. */
    public boolean b() {
        return playWhenReady;
    }

    /** Stops the player. */
    public void c() {
        state = 1;
    }

    /** Stops the player and drops its listeners. */
    public void release() {
        state = 1;
        listeners.clear();
    }
}
