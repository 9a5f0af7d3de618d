/*
 * Downloads a page in the background with Jsoup, sending menu's mobile user agent, then reads it
 * on the UI thread. The text of the element with id srces goes to the current player's setM3U8,
 * and play() is called after it. The schedule link is stored in menu.urlProgrammaCurrent. Both
 * players start this task from parse() with the current channel's URL.
 */
package com.garsavan.tvitalia;

import android.os.AsyncTask;

import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class Parsing extends AsyncTask<String, Integer, Document> {
    @Override
    protected  Document doInBackground(String... strings) {
        Document doc = null;
        try {
            doc = Jsoup
                    .connect(strings[0])
                    .userAgent(menu.getUserAgentMobile())
                    .get();
        } catch (IOException e) {
        }
        // A failed request leaves doc null, so onPostExecute changes nothing, not even the stored
        // schedule link.
        return doc;
    }

    @Override
    protected void onPostExecute(Document doc) {
        super.onPostExecute(doc);

        if (doc != null) {
            // Without an srces element the player is left as it is, but the schedule link below is
            // still updated.
            Element div = doc.getElementById("srces");
            if (div != null) {
                menu.videoPlayer.setM3U8(div.text());
                menu.videoPlayer.play();
            }
            Elements div2 = doc.getElementsByClass("Teleprograma");
            if (div2.size() > 0 && div2.get(0).children().size() > 1) {
                // The second child's src of the first Teleprograma element becomes the schedule
                // link. With fewer children there is none.
                menu.urlProgrammaCurrent = "http://tivix.co" + div2.get(0).child(1).attr("src");
            } else {
                menu.urlProgrammaCurrent = "Нет телепрограммы.";
            }
        }
    }
}
