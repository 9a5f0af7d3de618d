/*
 * Common contract of TVExoPlayer and TVMediaPlayer, so menu and Parsing can drive channel
 * playback, switching and full screen through either one.
 */
package com.garsavan.tvitalia;

public interface VideoPlayer {

    void setM3U8(String m3u8);

    String getM3U8();

    void parse();

    void play();
    void pause();
    void resume();

    void prev();
    void next();
    void playPause();

    void setStringsArray(String[] nam, String[] ur);

    void setImagePlayPause();

    void destroy();

    void setCurrentKanal(int currK);

    void fullScreen();
}
