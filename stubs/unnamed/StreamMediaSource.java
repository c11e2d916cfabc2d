// Stand-in for a media player's media source: holds the stream's URI and what opens it.
package unnamed;

import android.net.Uri;

public class StreamMediaSource {
    public final Uri uri;
    public final StreamDataSourceFactory factory;

    public StreamMediaSource(Uri uri, StreamDataSourceFactory factory, StreamExtractors extractors, Object eventHandler, Object eventListener) {
        this.uri = uri;
        this.factory = factory;
    }
}
