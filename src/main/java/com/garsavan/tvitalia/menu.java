/*
 * Hosts the channel list and the single video player. onCreate loads saved settings, picks
 * TVExoPlayer or TVMediaPlayer and fills the list. List clicks and the prev, next and full-screen
 * buttons drive the player and may show an interstitial ad. The static videoPlayer,
 * urlProgrammaCurrent and progressDialog are shared state that Parsing and both players reach
 * without holding a reference. Settings live in the activity's private preferences, written by
 * SohranitNastroyki and read back by ZagruzitNastroyki.
 */
package com.garsavan.tvitalia;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Date;

public class menu extends AppCompatActivity {

    ListView listView;

    /**
     * Starts true, but ZagruzitNastroyki replaces it with the stored value (false when unset)
     * before onCreate reads it.
     */
    private boolean lowPlayer = true;
    String[] names, urls, images;
    ConstraintLayout menuActivity;

    AdView adView;
    private InterstitialAd mInterstitialAd;

    private boolean itsNoch, appFullscreen, workInBackground;
    static VideoPlayer videoPlayer;
    /**
     * Holds either a schedule URL set by Parsing or this placeholder text, which ClickTVProgramma
     * checks for.
     */
    static String urlProgrammaCurrent = "Нет телепрограммы.";
    /**
     * Shown when a channel is picked, and closed by the player once playback is ready
     * (TVMediaPlayer also closes it when setup fails).
     */
    static ProgressDialog progressDialog;

    @SuppressLint("CutPasteId")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_menu);
        listView = findViewById(R.id.listView);
        menuActivity = findViewById(R.id.menuActivity);

        // Реклама
        adView = findViewById(R.id.adView);
        adView.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
            }
        });
        adView.loadAd(new AdRequest.Builder().build());
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Loads a new ad after each one is closed, so a later click can show it.
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });

        // Must follow setContentView, because it sets menuActivity's background, and must come
        // before the player choice, which reads lowPlayer.
        ZagruzitNastroyki();
        progressDialog = new ProgressDialog(menu.this);
        progressDialog.setTitle(R.string.wait);
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.show();

        // Below Jelly Bean TVMediaPlayer is always used; from Jelly Bean on, lowPlayer chooses
        // between the two.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (!lowPlayer)
                videoPlayer = new TVExoPlayer(menu.this, findViewById(R.id.exoView), findViewById(R.id.btnPlayPause), findViewById(R.id.openPlayer), findViewById(R.id.nameKanal), progressDialog);
            else
                videoPlayer = new TVMediaPlayer(menu.this, findViewById(R.id.surfaceView), findViewById(R.id.btnPlayPause), findViewById(R.id.openPlayer), findViewById(R.id.nameKanal), progressDialog);
        } else {
            videoPlayer = new TVMediaPlayer(menu.this, findViewById(R.id.surfaceView), findViewById(R.id.btnPlayPause), findViewById(R.id.openPlayer), findViewById(R.id.nameKanal), progressDialog);
        }

        // Needs videoPlayer to exist already, since the channel arrays are handed to it.
        RefreshListView();

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Nothing plays yet, so the dialog shown above covers only setup and is closed here.
        progressDialog.dismiss();
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void ClickTVProgramma(View view) {
        // Matches both the default and what Parsing stores when the page has no schedule; then
        // only a toast is shown.
        if (urlProgrammaCurrent.equals("Нет телепрограммы.")) {
            Toast.makeText(this, urlProgrammaCurrent, Toast.LENGTH_SHORT).show();
            return;
        }
        Log.e("PROGTV", urlProgrammaCurrent);
        WebView wv = new WebView(this);
        wv.getSettings().setUseWideViewPort(true);
        wv.getSettings().setJavaScriptEnabled(true);
        wv.getSettings().setSupportZoom(true);
        wv.getSettings().setBuiltInZoomControls(true);
        wv.getSettings().setDisplayZoomControls(false);
        // The schedule page opens inside an AlertDialog, in a WebView with JavaScript and pinch
        // zoom enabled.
        wv.loadUrl(urlProgrammaCurrent);
        new AlertDialog.Builder(this)
                .setView(wv)
                .setNeutralButton("OK", null).show();
    }

    static String getUserAgentMobile() {
        // Keeps the leading "digits.digits" of the release: "8.1.0" gives 8.1. A release such as
        // "9" does not match, stays "9", and is printed as 9.0.
        double v = Double.parseDouble(Build.VERSION.RELEASE.replaceAll("(\\d+[.]\\d+)(.*)", "$1"));
        long date = new Date().getTime();
        // Time/ carries the current epoch milliseconds, so each call returns a different string.
        return "Mozilla/5.0 (Linux; Android " + v + "; " + Build.MODEL + " Build/" + Build.VERSION.INCREMENTAL + " Time/" + date + ") AppleWebKit/537.36 (KHTML, like Gecko) Chrome/71.0.3578.99 Mobile Safari/537.36";
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // D-pad right and left switch channels; the event is still passed to the superclass.
        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
            videoPlayer.next();
        else
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT)
                videoPlayer.prev();
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        videoPlayer.destroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Resumes what onStop paused, so only when workInBackground is off.
        if (videoPlayer != null)
            if (!workInBackground)
                videoPlayer.resume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Playback pauses when the activity leaves the screen, unless workInBackground is set.
        if (videoPlayer != null)
            if (!workInBackground)
                videoPlayer.pause();
    }

    public void ClickPrev(View view) {
        videoPlayer.prev();
        // prev runs first; an interstitial appears only if one has finished loading.
        if (mInterstitialAd.isLoaded()) mInterstitialAd.show();
    }

    public void ClickNext(View view) {
        videoPlayer.next();
        if (mInterstitialAd.isLoaded()) mInterstitialAd.show();
    }

    public void ClickPlayPause(View view) {
        videoPlayer.playPause();
    }

    public void ClickFullScreen(View view) {
        videoPlayer.fullScreen();
        if (mInterstitialAd.isLoaded()) mInterstitialAd.show();
    }

    public void ClickOptions(View view) {
        boolean[] chkbox;
        String[] str;
        // Below Jelly Bean the fourth option is left out, matching onCreate, which never offers
        // TVExoPlayer there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            chkbox = new boolean[]{itsNoch, appFullscreen, workInBackground};
            str = new String[]{getString(R.string.night), getString(R.string.appfull), getString(R.string.workInBackground)};
        } else {
            chkbox = new boolean[]{itsNoch, appFullscreen, workInBackground, lowPlayer};
            str = new String[]{getString(R.string.night), getString(R.string.appfull), getString(R.string.workInBackground), getString(R.string.lowPlayer)};
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.settings)
                .setPositiveButton(R.string.save,
                        (dialog, id) -> {
                            itsNoch = chkbox[0];
                            appFullscreen = chkbox[1];
                            workInBackground = chkbox[2];
                            // lowPlayer is read only in onCreate, so a new value takes effect the
                            // next time the activity is created.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                                lowPlayer = chkbox[3];
                            SohranitNastroyki();
                        })
                .setNegativeButton(R.string.cancel,
                        (dialog, id) -> {})
                .setMultiChoiceItems(str, chkbox, (dialog, which, isChecked) -> chkbox[which] = isChecked).show();
    }

    void RefreshListView() {
        // The player uses the same index for names and urls, so both arrays must come from this
        // one source, in the same order.
        chRussia rt = new chRussia();
        names = rt.names();
        urls = rt.urls();
        images = rt.images();

        videoPlayer.setStringsArray(names, urls);

        listView.setAdapter(new listAdapter(this, names, urls, images));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // Stays up until the player reports ready, or until TVMediaPlayer fails to set up.
            progressDialog.show();
            TextView itemPosition = view.findViewById(R.id.itemPosition);
            // The channel index comes from the row's itemPosition text and is set before play()
            // reads it.
            int cp = Integer.parseInt(itemPosition.getText().toString());
            videoPlayer.setCurrentKanal(cp);
            videoPlayer.play();

            if (mInterstitialAd.isLoaded()) mInterstitialAd.show();
        });
        listView.invalidateViews();
    }

    public void SohranitNastroyki() {
        SharedPreferences sp = getPreferences(MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putBoolean("itsNoch", itsNoch);
        ed.putBoolean("appFullscreen", appFullscreen);
        ed.putBoolean("workInBackground", workInBackground);
        ed.putBoolean("lowPlayer", lowPlayer);
        // apply() updates the in-memory preferences at once, so the reload below already sees the
        // new values.
        ed.apply();
        ZagruzitNastroyki();
    }

    public void ZagruzitNastroyki() {
        SharedPreferences sp = getPreferences(MODE_PRIVATE);
        // Every setting defaults to false when it has never been saved.
        itsNoch = sp.getBoolean("itsNoch", false);
        appFullscreen = sp.getBoolean("appFullscreen", false);
        workInBackground = sp.getBoolean("workInBackground", false);
        lowPlayer = sp.getBoolean("lowPlayer", false);
        if (itsNoch)
            menuActivity.setBackgroundResource(R.color.colorBlack);
        else
            menuActivity.setBackgroundResource(R.color.colorWhite);

        // Only the FULLSCREEN bit is in the mask, so the else branch clears that bit and nothing
        // else.
        if (appFullscreen)
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        else
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
