// Stand-in for ExoPlayer 2's track selector: MediaPlayer picks the stream's tracks itself.
package com.google.android.exoplayer2.trackselection;

public final class DefaultTrackSelector {
    public DefaultTrackSelector(TrackSelection.Factory trackSelectionFactory) {
    }
}
