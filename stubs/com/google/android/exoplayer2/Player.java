// Stand-in for ExoPlayer 2's Player: the playback state that TVExoPlayer waits for, and the
// listener it extends.
package com.google.android.exoplayer2;

public interface Player {
    int STATE_READY = 3;

    abstract class DefaultEventListener {
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        }
    }
}
