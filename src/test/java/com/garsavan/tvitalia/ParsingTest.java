package com.garsavan.tvitalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ParsingTest {
    private static final String PAGE = "<html><body><div id=\"srces\">http://localhost/live.m3u8</div>"
            + "<div class=\"Teleprograma\"><span>ТВ</span><iframe src=\"/prog/7\"></iframe></div></body></html>";
    private final List<String> asked = new ArrayList<>();
    private HttpServer server;
    private menu activity;

    @Before
    public void serve() throws Exception {
        server = LocalServer.start("text/html; charset=utf-8", PAGE.getBytes(StandardCharsets.UTF_8), asked);
        // MenuTest.start() installs an executor that drops tasks, so the inline one must follow
        // it.
        activity = MenuTest.start().get();
        // The page is fetched on the test's thread, so its result is in once the looper idles.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Cleared so the assertions can tell whether parse() set a stream.
        menu.videoPlayer.setM3U8("");
    }

    @After
    public void stop() {
        server.stop(0);
        menu.urlProgrammaCurrent = "Нет телепрограммы.";
    }

    private String label() {
        return ((TextView) activity.findViewById(R.id.nameKanal)).getText().toString();
    }

    private void parse(String path) {
        // A one-channel list whose only address is the server plus the path.
        menu.videoPlayer.setStringsArray(new String[]{"Тест"}, new String[]{"http://127.0.0.1:" + server.getAddress().getPort() + path});
        menu.videoPlayer.setCurrentKanal(0);
        menu.videoPlayer.parse();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pageGivesStreamPlaybackAndScheduleLink() {
        parse("/channel/1");
        // The page is requested with the mobile user agent that menu builds.
        assertTrue(asked.get(0), asked.get(0).startsWith("/channel/1 Mozilla/5.0 (Linux; Android "));
        assertEquals("http://localhost/live.m3u8", menu.videoPlayer.getM3U8());
        assertEquals("Канал: Тест", label());
        assertEquals("http://tivix.co/prog/7", menu.urlProgrammaCurrent);
    }

    @Test
    public void noPageChangesNothingAndAPageWithoutThemOrWithAShortScheduleHasNoLink() throws Exception {
        menu.urlProgrammaCurrent = "http://tivix.co/prog/7";
        // A 404 and then a closed server: neither yields a page, and the preset link, label and
        // stream stay as they were.
        parse("/missing");
        server.stop(0);
        parse("/channel/1");
        assertEquals("", menu.videoPlayer.getM3U8());
        assertEquals("", label());
        assertEquals("http://tivix.co/prog/7", menu.urlProgrammaCurrent);

        // A page that loads but lacks both parts clears the link to the no-schedule text.
        server = LocalServer.start("text/html", "<html><body><p>нет</p></body></html>".getBytes(StandardCharsets.UTF_8), asked);
        parse("/empty");
        assertEquals("", menu.videoPlayer.getM3U8());
        assertEquals("", label());
        assertEquals("Нет телепрограммы.", menu.urlProgrammaCurrent);

        // A schedule element with one child has no link, and the stream still plays.
        server.stop(0);
        // Dropping the iframe leaves the span as the schedule element's only child.
        server = LocalServer.start("text/html", PAGE.replace("<iframe src=\"/prog/7\"></iframe>", "").getBytes(StandardCharsets.UTF_8), asked);
        menu.urlProgrammaCurrent = "http://tivix.co/prog/7";
        parse("/short");
        assertEquals("http://localhost/live.m3u8", menu.videoPlayer.getM3U8());
        assertEquals("Канал: Тест", label());
        assertEquals("Нет телепрограммы.", menu.urlProgrammaCurrent);
    }
}
