// Stand-in for ExoPlayer 2's DefaultRenderersFactory (a media player): the stand-in renders nothing.
package com.google.android.exoplayer2;

import android.content.Context;

public class DefaultRenderersFactory {
    public static final int EXTENSION_RENDERER_MODE_OFF = 0;

    /**
     * Ignores its arguments; ExoPlayer's factory builds renderers from them.
     */
    public DefaultRenderersFactory(Context context, Object drmSessionManager, int extensionRendererMode) {
    }
}
