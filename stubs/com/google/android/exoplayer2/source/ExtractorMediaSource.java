// Stand-in for ExoPlayer 2's media source: holds the stream's URI and what opens it.
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

public class ExtractorMediaSource {
    public final Uri uri;
    public final DefaultDataSourceFactory factory;

    public ExtractorMediaSource(Uri uri, DefaultDataSourceFactory factory, DefaultExtractorsFactory extractors, Object eventHandler, Object eventListener) {
        this.uri = uri;
        this.factory = factory;
    }
}
