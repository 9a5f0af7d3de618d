// Stand-in for ExoPlayer 2's player, which is not served at this API: it hands the playing on to
// android.media.MediaPlayer. prepare() gives MediaPlayer the stream's address with the data-source
// factory's user agent and prepares it asynchronously; once prepared, the listeners hear
// STATE_READY and the stream plays while playWhenReady is set. Like the real one, prepare() never
// throws: a stream that can't be opened leaves the player idle.
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;

import com.google.android.exoplayer2.source.MediaSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ExoPlayer implements Player {
    private final Context context;
    private final MediaPlayer mediaPlayer = new MediaPlayer();
    private final List<DefaultEventListener> listeners = new ArrayList<>();
    private boolean playWhenReady, prepared;

    ExoPlayer(Context context) {
        this.context = context;
    }

    public void addListener(DefaultEventListener listener) {
        listeners.add(listener);
    }

    public void setPlayWhenReady(boolean play) {
        playWhenReady = play;
        if (!prepared) return;
        if (play) mediaPlayer.start();
        else mediaPlayer.pause();
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public void prepare(MediaSource source) {
        mediaPlayer.setOnPreparedListener(mp -> {
            prepared = true;
            if (playWhenReady) mp.start();
            for (DefaultEventListener listener : listeners)
                listener.onPlayerStateChanged(playWhenReady, STATE_READY);
        });
        try {
            mediaPlayer.setDataSource(context, source.uri, Collections.singletonMap("User-Agent", source.userAgent));
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            mediaPlayer.reset();
        }
    }

    /** Called by PlayerView, which draws the video on its own surface. */
    public void setVideoSurfaceHolder(SurfaceHolder holder) {
        mediaPlayer.setDisplay(holder);
    }

    public void stop() {
        if (prepared) mediaPlayer.stop();
        prepared = false;
    }

    public void release() {
        mediaPlayer.release();
    }
}
