/*
 * Checks listAdapter's rows against a local server that serves one 4×4 PNG and records each
 * request. Setup starts menu, then makes each logo fetch run on the spot, so every row() call
 * returns with its logo delivered. One test covers the name, the index and all three kinds of logo
 * address. The other shows that a 404, a cut-short data: address and a fetch that comes back after
 * its row was reused each leave the row without a drawable.
 */
package com.garsavan.tvitalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ListAdapterTest {
    private final List<String> asked = new ArrayList<>();
    private HttpServer server;
    private String site, dataLogo;
    private ListView list;

    @Before
    public void serveLogo() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        server = LocalServer.start("image/png", png.toByteArray(), asked);
        // Built from the same PNG bytes, so the data: row and the http row show the same image.
        dataLogo = "data:image/png;base64," + java.util.Base64.getEncoder().encodeToString(png.toByteArray());
        // Fullwidth digits and dots: only the host's ASCII (IDN) form reaches 127.0.0.1.
        site = "http://１２７．０．０．１:" + server.getAddress().getPort();
        // MenuTest.start() installs an executor that drops fetches, so the inline one below has to
        // come after it.
        list = MenuTest.start().get().findViewById(R.id.listView);
        // Logos are fetched on the test's thread, so each has arrived once the looper idles.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private View row(listAdapter adapter, int position, View reused) {
        View row = adapter.getView(position, reused, list);
        // Runs onPostExecute, which the fetch posted to the main looper, before the caller looks
        // at the logo.
        shadowOf(Looper.getMainLooper()).idle();
        return row;
    }

    private static Object logo(View row) {
        return ((ImageView) row.findViewById(R.id.itemImage)).getDrawable();
    }

    @Test
    public void rowsShowNameIndexAndLogoAsTheAddressSays() {
        // Percent escapes and a query string: the server must see them unchanged, neither decoded
        // nor encoded again.
        String[] images = {site + "/logo/%D0%9C.png?cb=1&x=%41", dataLogo, ""};
        listAdapter adapter = new listAdapter(list.getContext(), new String[]{"A", "B", "C"}, new String[3], images);

        View http = row(adapter, 0, null);
        assertEquals("A", ((TextView) http.findViewById(R.id.itemName)).getText().toString());
        assertEquals("0", ((TextView) http.findViewById(R.id.itemPosition)).getText().toString());
        assertNotNull(logo(http));
        // The trailing space ends the recorded path before the User-Agent, so the path and query
        // must match exactly.
        assertTrue(asked.get(0), asked.get(0).startsWith("/logo/%D0%9C.png?cb=1&x=%41 "));
        assertNotNull(logo(row(adapter, 1, null)));
        assertNull(logo(row(adapter, 2, null)));
    }

    @Test
    public void failedOrLateLogoLeavesTheRowWithout() {
        String cutShort = Arrays.stream(new chRussia().images()).filter(s -> s.startsWith("data:")).findFirst().get();
        String[] images = {site + "/missing.png", site + "/late.png", "", cutShort};
        listAdapter adapter = new listAdapter(list.getContext(), new String[4], new String[4], images);
        assertNull(logo(row(adapter, 0, null)));
        assertNull(logo(row(adapter, 3, null)));

        List<Runnable> fetches = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(fetches::add);
        View row = adapter.getView(1, null, list);
        // The row is taken for the channel without a logo before the fetch comes back.
        adapter.getView(2, row, list);
        fetches.forEach(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
        // Both requests reached the server, so the missing logo comes from the tag check, not from
        // a failed fetch.
        assertEquals(2, asked.size());
        assertNull(logo(row));
    }
}
