// Stand-in for ExoPlayer 2's player interface (a media player that no registry here serves).
package com.google.android.exoplayer2;

import unnamed.TrackGroups;
import unnamed.TrackSelections;

public interface ExoPlayer {
    interface EventListener {
        void onTimelineChanged(Timeline timeline, Object manifest);

        void onTracksChanged(TrackGroups trackGroups, TrackSelections trackSelections);

        void onLoadingChanged(boolean isLoading);

        void onPlayerStateChanged(boolean playWhenReady, int playbackState);

        void onPlayerError(ExoPlaybackException error);

        void onPositionDiscontinuity();

        void onPlaybackParametersChanged(PlaybackParameters playbackParameters);
    }
}
