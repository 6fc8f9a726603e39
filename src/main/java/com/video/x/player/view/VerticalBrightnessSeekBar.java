package com.video.x.player.view;

import android.content.Context;
import android.provider.Settings;
import android.util.AttributeSet;

/**
 * Vertical bar, dragged along its height, that holds the brightness as 0..100 percent and hands
 * every change to its listener.
 */
public class VerticalBrightnessSeekBar extends VerticalSeekBar {

    /**
     * Hears every brightness the bar sets.
     */
    public interface BrightnessListener {

        void onBrightnessFinishedDragging(int progress);
    }

    private BrightnessListener listener;

    public VerticalBrightnessSeekBar(Context context) {
        super(context);
    }

    public VerticalBrightnessSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalBrightnessSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Sets the range to 0..100, starts from the screen brightness (50 if it cannot be read) and
     * keeps the listener.
     */
    public void initialise(BrightnessListener listener) {
        this.listener = listener;
        setMax(100);
        int progress;
        try {
            // The system setting runs from 0 to 255.
            int brightness = Settings.System.getInt(getContext().getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS);
            progress = Math.min(100, Math.round(brightness * 100f / 255));
        } catch (Exception e) {
            progress = 50;
        }
        setProgress(progress);
    }

    /**
     * Hands the bar's current progress to the listener.
     */
    public void updateBrightnessProgress() {
        if (listener != null) {
            listener.onBrightnessFinishedDragging(getProgress());
        }
    }

    /**
     * Sets the bar to the progress, clamped to 0..100, and hands it to the listener.
     */
    public void updateBrightnessProgress(int progress) {
        setProgress(Math.max(0, Math.min(100, progress)));
        updateBrightnessProgress();
    }

    @Override
    void onDragged(int progress, int action) {
        updateBrightnessProgress(progress);
    }
}
