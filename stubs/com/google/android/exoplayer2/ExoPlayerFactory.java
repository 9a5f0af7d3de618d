// Stand-in for ExoPlayer 2's factory: makes the MediaPlayer-backed ExoPlayer stand-in.
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

public final class ExoPlayerFactory {
    private ExoPlayerFactory() {
    }

    public static ExoPlayer newSimpleInstance(Context context, DefaultTrackSelector trackSelector) {
        return new ExoPlayer(context);
    }
}
