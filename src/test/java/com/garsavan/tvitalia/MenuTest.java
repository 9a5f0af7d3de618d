package com.garsavan.tvitalia;

import static android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN;
import static android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    /** Starts menu as a user does; logo fetches from the network are held back. */
    static menu start() {
        ShadowPausedAsyncTask.overrideExecutor(task -> {});
        return Robolectric.buildActivity(menu.class).setup().get();
    }

    static int background(menu activity) {
        return ((ColorDrawable) activity.findViewById(R.id.menuActivity).getBackground()).getColor();
    }

    @Test
    public void startListsEveryChannelAndPlaysWithExoPlayer() {
        menu activity = start();
        assertEquals(343, ((ListView) activity.findViewById(R.id.listView)).getAdapter().getCount());
        assertTrue(menu.videoPlayer instanceof TVExoPlayer);
        assertEquals(0xFFFFFFFF, background(activity));
        assertEquals(0, activity.getWindow().getAttributes().flags & FLAG_FULLSCREEN);
        assertTrue((activity.getWindow().getAttributes().flags & FLAG_KEEP_SCREEN_ON) != 0);
    }

    @Test
    public void startAppliesSavedSettings() {
        RuntimeEnvironment.getApplication().getSharedPreferences("menu", Context.MODE_PRIVATE).edit()
                .putBoolean("itsNoch", true).putBoolean("appFullscreen", true).putBoolean("lowPlayer", true).commit();
        menu activity = start();
        assertTrue(menu.videoPlayer instanceof TVMediaPlayer);
        assertEquals(0xFF000000, background(activity));
        assertTrue((activity.getWindow().getAttributes().flags & FLAG_FULLSCREEN) != 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.surfaceView).getVisibility());
    }
}
