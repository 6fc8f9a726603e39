package com.video.x.player.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * Vertical bar, dragged along its height, for one equalizer band. It runs from 0 to 3000 with
 * 1500 as the zero point and hands its value and band to its listener.
 */
public class VerticalEquilizerSeekBar extends SeekBar {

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
    public void updateVolumeProgress(boolean fromuser) {
        if (listener != null) {
            listener.onEquilizerFinishedDragging(getProgress(), band, fromuser);
        }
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
                setProgress(Math.round(getMax() * (getHeight() - event.getY()) / getHeight()));
                updateVolumeProgress(true);
                break;
        }
        return true;
    }
}
