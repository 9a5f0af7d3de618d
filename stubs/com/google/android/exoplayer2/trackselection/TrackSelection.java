// Stand-in for ExoPlayer 2's track selection: MediaPlayer picks the stream's tracks itself.
package com.google.android.exoplayer2.trackselection;

public interface TrackSelection {
    interface Factory {
    }
}
