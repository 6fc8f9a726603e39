package com.video.x.player.view;

import android.content.Context;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * Vertical bar, dragged along its height, that shows and sets the music volume as 0..100 percent
 * of the stream's maximum.
 */
public class VerticalVolumeSeekBar extends SeekBar {

    /**
     * Hears the start of a drag and every volume the bar sets.
     */
    public interface VolumeListener {

        void onVolumeStartedDragging();

        void onVolumeFinishedDragging(int progress);
    }

    private VolumeListener listener;
    private AudioManager audioManager;

    public VerticalVolumeSeekBar(Context context) {
        super(context);
    }

    public VerticalVolumeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalVolumeSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Sets the range to 0..100, reads the current music volume in and keeps the listener.
     */
    public void initialise(VolumeListener listener) {
        this.listener = listener;
        audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        setMax(100);
        updateVolumeProgress();
    }

    /**
     * Moves the bar to the current music volume; the listener is not told.
     */
    public void updateVolumeProgress() {
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        setProgress(max > 0 ? Math.round(volume * 100f / max) : 0);
    }

    /**
     * Sets the bar and the music volume to the percentage, clamped to 0..100, and tells the
     * listener.
     */
    public void updateVolumeProgress(int percent) {
        percent = Math.max(0, Math.min(100, percent));
        setProgress(percent);
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, Math.round(percent * max / 100f), 0);
        if (listener != null) {
            listener.onVolumeFinishedDragging(percent);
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
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && listener != null) {
            listener.onVolumeStartedDragging();
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // The press, every move and the release set the volume: the top edge is the
                // maximum and the bottom edge 0.
                updateVolumeProgress(Math.round(getMax() * (getHeight() - event.getY()) / getHeight()));
                break;
        }
        return true;
    }
}
