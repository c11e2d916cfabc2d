// Stand-in for ExoPlayer 2's TrackSelectionArray (the player stand-in uses none of it): a bare type.
package com.google.android.exoplayer2.trackselection;

public class TrackSelectionArray {
}
