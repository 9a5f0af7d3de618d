package com.garsavan.tvitalia;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as its users do, with menu launched in Robolectric, its host here, and prints
 * what the screen shows. Run by the README's start command; not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    public static void main(String[] args) {
        System.exit(JUnitCore.runClasses(Launcher.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() {
        menu activity = Robolectric.buildActivity(menu.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = activity.findViewById(R.id.listView);
        System.out.println("Player: " + menu.videoPlayer.getClass().getSimpleName());
        System.out.println("Channel label: '" + ((TextView) activity.findViewById(R.id.nameKanal)).getText() + "'");
        System.out.println("Rows: " + list.getCount() + ", the first:");
        for (int i = 0; i < 5; i++)
            System.out.println("  " + ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.itemName)).getText());
    }
}
