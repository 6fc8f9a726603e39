// Stand-in for LibVLC's IVLCVout: the video output of a MediaPlayer; it draws nothing.
package org.videolan.libvlc;

import android.view.SurfaceView;

/** The video output of a {@link MediaPlayer}. Callbacks are called on the main thread. */
public interface IVLCVout {

    /** Told about the video size and the surfaces of the output. */
    interface Callback {

        void onNewLayout(IVLCVout vout, int width, int height,
                         int visibleWidth, int visibleHeight, int sarNum, int sarDen);

        void onSurfacesCreated(IVLCVout vout);

        void onSurfacesDestroyed(IVLCVout vout);
    }

    /** Sets the view the video would be drawn into. */
    void setVideoView(SurfaceView videoView);

    void addCallback(Callback callback);

    void removeCallback(Callback callback);

    /** Attaches the views; calls onSurfacesCreated at once. */
    void attachViews();

    /** Detaches the views; calls onSurfacesDestroyed at once. */
    void detachViews();

    /** Tells the output the window size; it has no effect here. */
    void setWindowSize(int width, int height);
}
