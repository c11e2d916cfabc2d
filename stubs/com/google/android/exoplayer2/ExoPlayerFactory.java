// Stand-in for ExoPlayer 2's ExoPlayerFactory (a media player).
package com.google.android.exoplayer2;

import unnamed.StreamTrackSelector;

public class ExoPlayerFactory {
    public static SimpleExoPlayer newSimpleInstance(DefaultRenderersFactory renderersFactory, StreamTrackSelector trackSelector) {
        return new SimpleExoPlayer();
    }
}
