// Stand-in for the DKVideoPlayer library 2.x (com.dueeeke.videoplayer): what a VideoView tells
// about its state.
package com.dueeeke.videoplayer.listener;

public interface OnVideoViewStateChangeListener {

    /**
     * The player's screen mode changed. The stand-in plays in its own view only, so it never
     * changes.
     */
    void onPlayerStateChanged(int playerState);

    /**
     * @param playState one of the VideoView STATE_ values: -1 error, 0 idle, 1 preparing,
     *                  2 prepared, 3 playing, 4 paused, 5 completed, 6 buffering
     */
    void onPlayStateChanged(int playState);
}
