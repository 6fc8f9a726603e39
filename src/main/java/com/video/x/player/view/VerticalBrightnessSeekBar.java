package com.video.x.player.view;

import android.content.Context;
import android.graphics.Canvas;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * Vertical bar, dragged along its height, that holds the brightness as 0..100 percent and hands
 * every change to its listener.
 */
public class VerticalBrightnessSeekBar extends SeekBar {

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
    public void updateVolumeProgress() {
        if (listener != null) {
            listener.onBrightnessFinishedDragging(getProgress());
        }
    }

    /**
     * Sets the bar to the progress, clamped to 0..100, and hands it to the listener.
     */
    public void updateVolumeProgress(int progress) {
        setProgress(Math.max(0, Math.min(100, progress)));
        updateVolumeProgress();
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        // The thumb is placed for the swapped size, so it is placed again on every change.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // Draws the horizontal bar turned so that its end is at the top.
        canvas.rotate(-90);
        canvas.translate(-getHeight(), 0);
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getHeight() == 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // The top edge is the maximum and the bottom edge 0.
                updateVolumeProgress(Math.round(getMax() * (getHeight() - event.getY()) / getHeight()));
                break;
        }
        return true;
    }
}
