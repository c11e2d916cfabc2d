// Stand-in for ExoPlayer 2's PlaybackParameters (a media player): a bare type.
package com.google.android.exoplayer2;

public class PlaybackParameters {
}
