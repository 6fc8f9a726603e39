// Stand-in for LibVLC's LibVLC: the library instance the players are made on; no native code.
package org.videolan.libvlc;

import java.util.ArrayList;

/** The library instance. Releasing it leaves the players made on it to their own release(). */
public class LibVLC {

    /** The options (such as "--aout=opensles") have no effect. */
    public LibVLC(ArrayList<String> options) {
    }

    public void release() {
    }
}
