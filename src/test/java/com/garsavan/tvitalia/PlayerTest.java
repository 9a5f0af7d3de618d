/*
 * Every test runs twice, once with lowPlayer off (TVExoPlayer) and once with it on
 * (TVMediaPlayer), the setting being saved before menu starts. Robolectric's ShadowMediaPlayer
 * plays for both players: each address gets media info, and the listener records every MediaPlayer
 * created, the latest being the one in play. The tests drive menu as a user does, by row taps,
 * buttons, D-pad keys and lifecycle steps. They read back the channel label, the progress dialog,
 * the play/pause icon and the MediaPlayer's state.
 */
package com.garsavan.tvitalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The jobs that go through the player, with each of the two players. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class PlayerTest {
    @ParameterizedRobolectricTestRunner.Parameters(name = "lowPlayer={0}")
    public static List<Object[]> players() {
        return Arrays.asList(new Object[]{false}, new Object[]{true});
    }

    private final boolean lowPlayer;
    private final String[] names = new chRussia().names(), urls = new chRussia().urls();
    // Every MediaPlayer made, by either player: the device here is Robolectric's.
    private final List<MediaPlayer> made = new ArrayList<>();
    private ActivityController<menu> controller;
    private menu activity;

    public PlayerTest(boolean lowPlayer) {
        this.lowPlayer = lowPlayer;
    }

    @Before
    public void start() {
        // Every address reports a 60000 ms duration and no preparation delay, so any channel can
        // be set up and prepares on the next idle.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> made.add(player));
        // Saved before start so menu picks its player from it.
        MenuTest.settings().edit().putBoolean("lowPlayer", lowPlayer).commit();
        controller = MenuTest.start();
        activity = controller.get();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tap(int channel) {
        ListView list = activity.findViewById(R.id.listView);
        // A fresh row goes in as the clicked view, carrying the channel index in its itemPosition
        // text.
        list.performItemClick(list.getAdapter().getView(channel, null, list), channel, channel);
    }

    private void click(int button) {
        activity.findViewById(button).performClick();
        idle();
    }

    private void key(int code) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        idle();
    }

    private String label() {
        return ((TextView) activity.findViewById(R.id.nameKanal)).getText().toString();
    }

    private MediaPlayer playing() {
        // The last MediaPlayer created is the one the current channel plays on.
        return made.get(made.size() - 1);
    }

    private int icon() {
        // The drawable's source resource tells play from pause.
        return shadowOf(((ImageButton) activity.findViewById(R.id.btnPlayPause)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void tapPlaysTheRowsChannelAndClosesTheDialogWhenReady() {
        tap(7);
        // The dialog and the label appear at once; the dialog closes only after idling lets the
        // stream finish preparing.
        assertTrue(menu.progressDialog.isShowing());
        assertEquals("Канал: " + names[7], label());
        idle();
        assertFalse(menu.progressDialog.isShowing());
        assertEquals(DataSource.toDataSource(urls[7]), shadowOf(playing()).getDataSource());
        assertTrue(playing().isPlaying());
        assertEquals(android.R.drawable.ic_media_pause, icon());
    }

    @Test
    public void streamThatCannotBeSetUpClosesOnlyTheSimplePlayersDialog() {
        // setDataSource for this address throws, so the stream can't be set up.
        ShadowMediaPlayer.addException(DataSource.toDataSource(urls[3]), new IOException("no stream"));
        tap(3);
        // ExoPlayer stays idle and never reports STATE_READY.
        assertEquals(!lowPlayer, menu.progressDialog.isShowing());
    }

    @Test
    public void prevAndNextWrapAtBothEndsByButtonAndKey() {
        // With no player yet, the current channel replays.
        click(R.id.btnNext);
        assertEquals("Канал: " + names[0], label());
        // From channel 0, Prev wraps to the last index, 342, and Next from there wraps back to 0.
        click(R.id.btnPrev);
        assertEquals("Канал: " + names[342], label());
        click(R.id.btnNext);
        assertEquals("Канал: " + names[0], label());
        // The D-pad keys move the same way as the buttons.
        key(KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals("Канал: " + names[342], label());
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("Канал: " + names[0], label());
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("Канал: " + names[1], label());
        // Changing channel starts playback on the new channel.
        assertTrue(playing().isPlaying());
    }

    @Test
    public void playPauseStartsChannelZeroThenToggles() {
        click(R.id.btnPlayPause);
        assertEquals("Канал: " + names[0], label());
        assertTrue(playing().isPlaying());
        assertEquals(android.R.drawable.ic_media_pause, icon());
        // Later presses pause and resume the same MediaPlayer; no new one is made, as the count
        // below shows.
        click(R.id.btnPlayPause);
        assertFalse(playing().isPlaying());
        assertEquals(android.R.drawable.ic_media_play, icon());
        click(R.id.btnPlayPause);
        assertTrue(playing().isPlaying());
        assertEquals(android.R.drawable.ic_media_pause, icon());
        assertEquals(1, made.size());
    }

    @Test
    public void fullScreenMovesThePlayerIntoADialogAndBackReturnsIt() {
        // Only the active player's view is moved: the surface for the simple player, the ExoPlayer
        // view otherwise.
        View player = activity.findViewById(lowPlayer ? R.id.surfaceView : R.id.exoView);
        View frame = activity.findViewById(R.id.openPlayer);
        click(R.id.btnFullScreen);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotSame(frame, player.getParent());
        // The view now lives in the dialog's window.
        assertSame(dialog.getWindow().getDecorView(), player.getRootView());

        // Back closes the dialog and puts the view back into its frame.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        assertFalse(dialog.isShowing());
        assertSame(frame, player.getParent());
    }

    @Test
    public void stopPausesAndStartResumesUnlessWorkingInBackgroundAndDestroyReleases() {
        click(R.id.btnPlayPause);
        // Leaving the foreground pauses playback and coming back resumes it.
        controller.pause().stop();
        assertFalse(playing().isPlaying());
        controller.start().resume();
        assertTrue(playing().isPlaying());

        MenuTest.settings().edit().putBoolean("workInBackground", true).commit();
        // Called by hand so the running activity takes up workInBackground, as the next assertion
        // shows playback surviving stop.
        activity.ZagruzitNastroyki();
        controller.pause().stop();
        assertTrue(playing().isPlaying());
        // Paused by hand, it stays paused when the app comes back.
        click(R.id.btnPlayPause);
        controller.start().resume();
        assertFalse(playing().isPlaying());
        controller.pause().stop();
        controller.destroy();
        // Destroy releases the MediaPlayer, which puts it in the END state.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(playing()).getState());
    }
}
