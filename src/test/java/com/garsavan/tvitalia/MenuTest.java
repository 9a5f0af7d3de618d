/*
 * Drives menu in Robolectric: start-up lists the channels and applies saved settings, the settings
 * dialog saves or drops choices, the schedule button shows a toast or a WebView, and the mobile
 * user agent keeps a two-part release. start() and settings() are shared with the other test
 * classes. menu keeps its player, progress dialog and schedule link in static fields that outlive
 * an activity, so the link is reset after each test.
 */
package com.garsavan.tvitalia;

import static android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN;
import static android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    /** Starts menu as a user does; logo fetches from the network are held back. */
    static ActivityController<menu> start() {
        // Row logos queue AsyncTasks; this executor drops them, so no test reaches the network
        // unless it installs another executor afterwards.
        ShadowPausedAsyncTask.overrideExecutor(task -> {});
        return Robolectric.buildActivity(menu.class).setup();
    }

    static SharedPreferences settings() {
        // This is the preferences file menu reads; Robolectric gives each test a fresh
        // application, so it starts empty, as cancelDropsTheChanges checks.
        return RuntimeEnvironment.getApplication().getSharedPreferences("menu", Context.MODE_PRIVATE);
    }

    private static int background(menu activity) {
        // White (0xFFFFFFFF) by default and black (0xFF000000) once itsNoch is on, as the
        // assertions below show.
        return ((ColorDrawable) activity.findViewById(R.id.menuActivity).getBackground()).getColor();
    }

    private static boolean fullscreen(menu activity) {
        return (activity.getWindow().getAttributes().flags & FLAG_FULLSCREEN) != 0;
    }

    @After
    public void noSchedule() {
        // This is the text the schedule button toasts when there is no link, so later tests start
        // with none.
        menu.urlProgrammaCurrent = "Нет телепрограммы.";
    }

    @Test
    public void startListsEveryChannelAndPlaysWithExoPlayer() {
        menu activity = start().get();
        // One row per channel; PlayerTest wraps at index 342 on the same count.
        assertEquals(343, ((ListView) activity.findViewById(R.id.listView)).getAdapter().getCount());
        assertTrue(menu.videoPlayer instanceof TVExoPlayer);
        assertEquals(0xFFFFFFFF, background(activity));
        assertFalse(fullscreen(activity));
        assertTrue((activity.getWindow().getAttributes().flags & FLAG_KEEP_SCREEN_ON) != 0);
        assertFalse(menu.progressDialog.isShowing());
    }

    @Test
    public void startAppliesSavedSettings() {
        // commit() writes synchronously, so the values are stored before menu reads them during
        // setup.
        settings().edit().putBoolean("itsNoch", true).putBoolean("appFullscreen", true).putBoolean("lowPlayer", true).commit();
        menu activity = start().get();
        assertTrue(menu.videoPlayer instanceof TVMediaPlayer);
        assertEquals(0xFF000000, background(activity));
        assertTrue(fullscreen(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.surfaceView).getVisibility());
    }

    /** Opens the settings, ticks the items and presses the button, as a user does. */
    private static void options(menu activity, int button, int... ticked) {
        activity.findViewById(R.id.btnOptions).performClick();
        // Idling lets the click's dialog appear before getLatestAlertDialog reads it.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Each click toggles one checkbox; items 0 to 3 are itsNoch, appFullscreen,
        // workInBackground and lowPlayer, in the order checked below.
        for (int item : ticked)
            dialog.getListView().performItemClick(null, item, item);
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void saveStoresAndAppliesSettingsAndTheNextStartTakesTheSimplePlayer() {
        menu activity = start().get();
        options(activity, DialogInterface.BUTTON_POSITIVE, 0, 1, 2, 3);
        for (String key : new String[]{"itsNoch", "appFullscreen", "workInBackground", "lowPlayer"})
            assertTrue(key, settings().getBoolean(key, false));
        assertEquals(0xFF000000, background(activity));
        assertTrue(fullscreen(activity));
        // The running activity keeps ExoPlayer: lowPlayer takes effect only when menu starts
        // again, as the next line shows.
        assertTrue(menu.videoPlayer instanceof TVExoPlayer);

        assertTrue(start().get() != activity && menu.videoPlayer instanceof TVMediaPlayer);

        // The boxes open ticked from the saved values, so clicking 0 and 1 again turns those two
        // off.
        options(activity, DialogInterface.BUTTON_POSITIVE, 0, 1);
        assertFalse(settings().getBoolean("itsNoch", true));
        assertEquals(0xFFFFFFFF, background(activity));
        assertFalse(fullscreen(activity));
    }

    @Test
    public void cancelDropsTheChanges() {
        menu activity = start().get();
        options(activity, DialogInterface.BUTTON_NEGATIVE, 0, 1, 2, 3);
        assertTrue(settings().getAll().isEmpty());
        assertEquals(0xFFFFFFFF, background(activity));
        // Saving with nothing ticked still writes the keys, so itsNoch reads false even against a
        // default of true.
        options(activity, DialogInterface.BUTTON_POSITIVE);
        assertFalse(settings().getBoolean("itsNoch", true));
    }

    @Test
    public void scheduleIsAToastWithoutALinkAndAWebViewWithOne() {
        menu activity = start().get();
        activity.findViewById(R.id.btnTVProgramma).performClick();
        assertEquals("Нет телепрограммы.", ShadowToast.getTextOfLatestToast());
        // No new dialog opened: the latest one is still the progress dialog.
        assertSame(menu.progressDialog, ShadowAlertDialog.getLatestAlertDialog());

        menu.urlProgrammaCurrent = "http://localhost/schedule";
        activity.findViewById(R.id.btnTVProgramma).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        WebView page = (WebView) shadowOf(dialog).getView();
        assertEquals("http://localhost/schedule", shadowOf(page).getLastLoadedUrl());
        assertTrue(page.getSettings().getJavaScriptEnabled());
    }

    @Test
    public void mobileUserAgentKeepsMajorAndMinorOfTheRelease() {
        ShadowBuild.setVersionRelease("8.1.0");
        ShadowBuild.setModel("Pixel");
        String agent = menu.getUserAgentMobile();
        // Release 8.1.0 is cut to 8.1, and 9 below gains .0, so the Android field shows a major
        // and a minor number.
        assertTrue(agent, agent.startsWith("Mozilla/5.0 (Linux; Android 8.1; Pixel Build/"));
        assertTrue(agent, agent.matches(".* Time/\\d+\\) AppleWebKit/.*"));
        ShadowBuild.setVersionRelease("9");
        assertTrue(menu.getUserAgentMobile().contains("Android 9.0; "));
    }
}
