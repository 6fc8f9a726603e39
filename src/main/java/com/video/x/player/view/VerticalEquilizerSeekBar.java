package com.video.x.player.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Vertical bar, dragged along its height, for one equalizer band. It runs from 0 to 3000 with
 * 1500 as the zero point and hands its value and band to its listener.
 */
public class VerticalEquilizerSeekBar extends VerticalSeekBar {

    /**
     * Hears the value of a band, and whether the user set it by dragging.
     */
    public interface EquilizerListener {

        void onEquilizerFinishedDragging(int progress, int band, boolean fromuser);
    }

    private EquilizerListener listener;
    private int band;

    public VerticalEquilizerSeekBar(Context context) {
        super(context);
    }

    public VerticalEquilizerSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalEquilizerSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Sets the range to 0..3000 at the zero point 1500 and keeps the listener and the band index.
     */
    public void initialise(EquilizerListener listener, int band) {
        this.listener = listener;
        this.band = band;
        setMax(3000);
        setProgress(1500);
    }

    /**
     * Hands the bar's current progress and band to the listener.
     */
    public void updateBandProgress(boolean fromuser) {
        if (listener != null) {
            listener.onEquilizerFinishedDragging(getProgress(), band, fromuser);
        }
    }

    @Override
    void onDragged(int progress, int action) {
        setProgress(progress);
        updateBandProgress(true);
    }
}
