/*
 * Player callbacks; PlayerHelper calls them on state changes, errors and new ICY stream titles.
 */
package com.elrebex.canliradyoo.listener;

public interface OnPlayerStateChangedListener {
    void onPlayerIdle();

    void onPlayerBuffering();

    void onPlayerReady();

    void onPlayerEnded();

    void onPlayerError();

    void onStreamTitleChanged(String streamTitle);
}
