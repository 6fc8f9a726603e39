// Stand-in for LibVLC's LibVLC: keeps the players made on it; no native code.
package org.videolan.libvlc;

import java.util.ArrayList;

/** The library instance. Releasing it releases every {@link MediaPlayer} made on it. */
public class LibVLC {

    private final ArrayList<MediaPlayer> mPlayers = new ArrayList<MediaPlayer>();

    /** The options (such as "--aout=opensles") have no effect. */
    public LibVLC(ArrayList<String> options) {
    }

    /** Releases every player made on this instance: none of them sends events afterwards. */
    public void release() {
        for (MediaPlayer player : mPlayers) {
            player.release();
        }
        mPlayers.clear();
    }

    void addPlayer(MediaPlayer player) {
        mPlayers.add(player);
    }
}
