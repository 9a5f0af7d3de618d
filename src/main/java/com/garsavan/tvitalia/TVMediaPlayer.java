/*
 * Plays the same channel list as the ExoPlayer version, using android.media.MediaPlayer. play()
 * releases any old player, creates a new one, keeps a single surface callback registered and
 * prepares urls[currentKanal] asynchronously. Playback starts only in onPrepared, which also shows
 * the surface, switches the button to pause and closes menu's loading dialog. prev, next,
 * playPause and fullScreen behave like TVExoPlayer's, and setStringsArray must come first.
 */
package com.garsavan.tvitalia;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

public class TVMediaPlayer implements VideoPlayer {
    private MediaPlayer player;
    private  ImageButton playPause;
    private SurfaceView playerView;
    private SurfaceHolder surfaceHolder;
    /**
     * Kept so that the next play() can remove this callback before adding its own.
     */
    private SurfaceHolder.Callback surfaceCallback;
    private FrameLayout frameLayout;
    private int currentKanal = 0;
    private String[] names, urls;
    private Dialog fullScreenDialog;
    private boolean playerFullscreen = false;
    Context context;
    TextView nameKanal;
    /**
     * Static, so every TVMediaPlayer instance shares one value.
     */
    private static String m3u8 = "";

    TVMediaPlayer(Context ctx, SurfaceView plvw, ImageButton pp, FrameLayout fmy, TextView ch, ProgressDialog progressDialog) {
        context = ctx;
        playerView = plvw;
        playPause = pp;
        frameLayout = fmy;
        nameKanal = ch;
        playerView.setVisibility(View.VISIBLE);
        surfaceHolder = plvw.getHolder();

        fullScreenDialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen) {
            @Override
            public void onBackPressed() {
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
        // Starts the page fetch for the current channel; its result reaches setM3U8 and play()
        // later on the UI thread.
        new Parsing().execute(urls[currentKanal]);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void play() {
        try {
            destroy();
            player = new MediaPlayer();
            surfaceHolder = playerView.getHolder();
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    // Starts playback only once preparation has finished.
                    player.start();
                    playPause.setImageResource(android.R.drawable.ic_media_pause);
                    playerView.setVisibility(View.VISIBLE);
                    menu.progressDialog.dismiss();
                }
            });
            // The previous play's callback is removed, so only one is ever registered.
            surfaceHolder.removeCallback(surfaceCallback);
            surfaceHolder.addCallback(surfaceCallback = new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder surfaceHolder) {
                    // The display is attached whenever the surface is created, so the current
                    // player gets it after the view turns visible again in onPrepared.
                    player.setDisplay(surfaceHolder);
                }

                @Override
                public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {
                }

                @Override
                public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                }
            });
            // Stays hidden until onPrepared shows it, so the surface appears only once there is
            // prepared video to draw.
            playerView.setVisibility(View.INVISIBLE);
            player.setDataSource(urls[currentKanal]);
            player.prepareAsync();

            // Just after prepareAsync, isPlaying is false, so this shows the play icon until
            // onPrepared switches it to pause.
            setImagePlayPause();
            nameKanal.setText(context.getString(R.string.currentChannel) + ": " + names[currentKanal]);
        } catch (Exception e) {
            menu.progressDialog.dismiss();
            Log.e("Error play", "MediaPlayer");
        }
    }

    @Override
    public void pause() {
        if (player != null) player.pause();
    }

    @Override
    public void resume() {
        if (player != null) player.start();
    }

    @Override
    public void prev() {
        if (player != null) {
            // Without a player the index stays put; otherwise it wraps, e.g. with 4 URLs index 0
            // becomes 3.
            if (currentKanal - 1 >= 0)
                currentKanal--;
            else
                currentKanal = urls.length - 1;
        }
        play();
    }

    @Override
    public void next() {
        if (player != null) {
            // Wraps forward, e.g. with 4 URLs index 3 becomes 0.
            if (currentKanal + 1 < urls.length)
                currentKanal++;
            else
                currentKanal = 0;
        }
        play();
    }

    @Override
    public void playPause() {
        // With no player, playback starts from channel 0 and play() sets the icon, hence the early
        // return.
        if (player == null) {
            currentKanal = 0;
            play(); return;
        } else
        if (player.isPlaying())
            player.pause();
        else
            player.start();
        setImagePlayPause();
    }

    @Override
    public void fullScreen() {
        // Detaches the SurfaceView from its layout, because a view can have only one parent, and
        // makes it the dialog's full-size content.
        surfaceHolder = playerView.getHolder();
        ((ViewGroup) playerView.getParent()).removeView(playerView);
        fullScreenDialog.addContentView(playerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        playerFullscreen = true;
        fullScreenDialog.show();
    }

    @Override
    public void setStringsArray(String[] nam, String[] ur) {
        this.names = nam;
        this.urls = ur;
    }

    @Override
    public void setImagePlayPause() {
        // Needs a non-null player; it reads the real playing state.
        if (player.isPlaying())
            playPause.setImageResource(android.R.drawable.ic_media_pause);
        else
            playPause.setImageResource(android.R.drawable.ic_media_play);
    }

    @Override
    public void destroy() {
        // Does nothing when there is no player, so play() can call it on first use.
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

    private void closeFullscreenDialog() {
        ((ViewGroup) playerView.getParent()).removeView(playerView);
        frameLayout.addView(playerView);
        // Re-reads the holder after the view has moved back into its layout.
        surfaceHolder = playerView.getHolder();
        playerFullscreen = false;
        fullScreenDialog.dismiss();
    }
}
