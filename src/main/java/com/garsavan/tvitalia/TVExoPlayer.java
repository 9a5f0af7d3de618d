/*
 * Plays the channel list through ExoPlayer. setStringsArray supplies matching name and URL arrays,
 * currentKanal picks the entry, and play() releases any previous player before building a new one
 * that streams urls[currentKanal] as HLS. prev, next and playPause move through or toggle that
 * list. fullScreen and the dialog's back handler move the PlayerView between its layout and a
 * full-screen dialog. setStringsArray must run before play or parse, since both index the arrays.
 */
package com.garsavan.tvitalia;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;

public class TVExoPlayer implements VideoPlayer {
    private ExoPlayer player;
    private  ImageButton playPause;
    private PlayerView playerView;
    private FrameLayout frameLayout;
    /**
     * prev and next keep this within 0..urls.length-1; setCurrentKanal stores whatever it is
     * given.
     */
    private int currentKanal = 0;
    private String[] names, urls;
    private Dialog fullScreenDialog;
    private boolean playerFullscreen = false;
    Context context;
    TextView nameKanal;
    /**
     * Static, so every TVExoPlayer instance reads and writes the same value.
     */
    private static String m3u8 = "";

    TVExoPlayer(Context ctx, PlayerView plvw, ImageButton pp, FrameLayout fmy, TextView ch, ProgressDialog progressDialog) {
        context = ctx;
        playerView = plvw;
        frameLayout = fmy;
        nameKanal = ch;
        playPause = pp;
        playerView.setVisibility(View.VISIBLE);

        fullScreenDialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen) {
            @Override
            public void onBackPressed() {
                // In full screen, the player view is first returned to frameLayout, then the
                // dialog handles the press as usual.
                if (playerFullscreen) closeFullscreenDialog();
                super.onBackPressed();
            }
        };
    }

    @Override
    public void setM3U8(String str) {
        m3u8 = str;
    }

    @Override
    public String getM3U8() {
        return m3u8;
    }

    @Override
    public void parse() {
        new Parsing().execute(urls[currentKanal]);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void play() {
        // Releasing the old player first means at most one ExoPlayer exists; each channel change
        // builds a fresh one.
        destroy();

        BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        // Uses menu's mobile user agent with 8000 ms connect and read timeouts, and allows
        // redirects that switch between http and https.
        DefaultHttpDataSourceFactory dataSourceFactory = new DefaultHttpDataSourceFactory(menu.getUserAgentMobile(), null, 8000, 8000, true);
        TrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);

        DefaultTrackSelector trackSelector = new DefaultTrackSelector(trackSelectionFactory);
        player = ExoPlayerFactory.newSimpleInstance(context, trackSelector);

        playerView.setPlayer(player);

        // Because playWhenReady is already true, setImagePlayPause below shows the pause icon
        // straight away.
        player.setPlayWhenReady(true);

        MediaSource mediaSource = new HlsMediaSource.Factory(dataSourceFactory)
                .createMediaSource(Uri.parse(urls[currentKanal]));
        player.prepare(mediaSource);

        // Closes menu's shared loading dialog once the stream is ready to play.
        player.addListener(new Player.DefaultEventListener() {
            @Override
            public void onPlayerStateChanged(boolean playerWhenReady, int playbackState) {
                super.onPlayerStateChanged(playerWhenReady, playbackState);
                if (playbackState == Player.STATE_READY) {
                    menu.progressDialog.dismiss();
                }
            }
        });

        setImagePlayPause();
        nameKanal.setText(context.getString(R.string.currentChannel) + ": " + names[currentKanal]);
    }

    @Override
    public void pause() {
        if (player != null) player.setPlayWhenReady(false);
    }
    @Override
    public void resume() {
        if (player != null) player.setPlayWhenReady(true);
    }

    @Override
    public void prev() {
        // With no player yet the index stays put, so prev just plays the current channel;
        // otherwise it wraps, e.g. with 5 URLs index 0 becomes 4.
        if (player != null) {
            if (currentKanal - 1 >= 0)
                currentKanal--;
            else
                currentKanal = urls.length - 1;
        }
        play();
    }

    @Override
    public void next() {
        // Wraps forward, e.g. with 5 URLs index 4 becomes 0; with no player the current channel
        // plays unchanged.
        if (player != null) {
            if (currentKanal + 1 < urls.length)
                currentKanal++;
            else
                currentKanal = 0;
        }
        play();
    }

    @Override
    public void playPause() {
        // With no player, playback starts from channel 0 instead of toggling; play() sets the icon
        // itself, hence the early return.
        if (player == null) {
            currentKanal = 0;
            play(); return;
        } else
        if (player.getPlayWhenReady())
            player.setPlayWhenReady(false);
        else
            player.setPlayWhenReady(true);
        setImagePlayPause();
    }

    @Override
    public void setStringsArray(String[] nam, String[] ur) {
        this.names = nam;
        this.urls = ur;
    }

    @Override
    public void setImagePlayPause() {
        // Needs a non-null player, and follows playWhenReady rather than the actual playback
        // state.
        if (player.getPlayWhenReady())
            playPause.setImageResource(android.R.drawable.ic_media_pause);
        else
            playPause.setImageResource(android.R.drawable.ic_media_play);
    }

    @Override
    public void destroy() {
        // Does nothing when no player exists, so play() can call it on first use.
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
    }

    @Override
    public void setCurrentKanal(int currK) {
        currentKanal = currK;
    }

    /**
     * A view can have only one parent, so playerView is detached from its layout before it becomes
     * the dialog's full-size content; playerFullscreen tells the back handler to undo this.
     */
    @Override
    public void fullScreen() {
        ((ViewGroup) playerView.getParent()).removeView(playerView);
        fullScreenDialog.addContentView(playerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        playerFullscreen = true;
        fullScreenDialog.show();
    }

    /**
     * Reverses fullScreen: moves playerView from the dialog back into frameLayout and clears the
     * flag before closing.
     */
    private void closeFullscreenDialog() {
        ((ViewGroup) playerView.getParent()).removeView(playerView);
        frameLayout.addView(playerView);
        playerFullscreen = false;
        fullScreenDialog.dismiss();
    }
}
