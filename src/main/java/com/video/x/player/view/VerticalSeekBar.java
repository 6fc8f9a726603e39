package com.video.x.player.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A SeekBar drawn and dragged along its height, the top edge its maximum: the part the player's
 * volume, brightness and equalizer bars share.
 */
abstract class VerticalSeekBar extends SeekBar {

    VerticalSeekBar(Context context) {
        super(context);
    }

    VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    VerticalSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A press, move or release of the user's drag, at the progress under the finger.
     */
    abstract void onDragged(int progress, int action);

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
                onDragged(Math.round(getMax() * (getHeight() - event.getY()) / getHeight()), event.getActionMasked());
                break;
        }
        return true;
    }
}
