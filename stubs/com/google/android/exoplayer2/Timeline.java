// Stand-in for ExoPlayer 2's Timeline (a media player): a bare type.
package com.google.android.exoplayer2;

public class Timeline {
}
