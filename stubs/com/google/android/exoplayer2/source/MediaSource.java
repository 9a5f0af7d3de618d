// Stand-in for ExoPlayer 2's media source: the stream's address and the user agent to fetch it
// with, which the ExoPlayer stand-in hands to MediaPlayer.
package com.google.android.exoplayer2.source;

import android.net.Uri;

public final class MediaSource {
    public final Uri uri;
    public final String userAgent;

    public MediaSource(Uri uri, String userAgent) {
        this.uri = uri;
        this.userAgent = userAgent;
    }
}
