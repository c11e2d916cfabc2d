// Stand-in for ExoPlayer 2's TrackGroupArray (the player stand-in uses none of it): a bare type.
package com.google.android.exoplayer2.source;

public class TrackGroupArray {
}
