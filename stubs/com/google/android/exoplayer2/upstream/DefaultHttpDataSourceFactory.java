// Stand-in for ExoPlayer 2's HTTP data-source factory: MediaPlayer fetches the stream itself, and
// takes only the user agent from here, as its User-Agent header; the listener, timeouts and
// redirect setting are left to MediaPlayer.
package com.google.android.exoplayer2.upstream;

public final class DefaultHttpDataSourceFactory {
    public final String userAgent;

    public DefaultHttpDataSourceFactory(String userAgent, Object listener, int connectTimeoutMillis,
                                        int readTimeoutMillis, boolean allowCrossProtocolRedirects) {
        this.userAgent = userAgent;
    }
}
