// Stand-in for ExoPlayer 2's DefaultExtractorsFactory (the player stand-in uses none of it): a bare type.
package com.google.android.exoplayer2.extractor;

public class DefaultExtractorsFactory {
}
