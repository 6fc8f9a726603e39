package com.video.x.player.view;

import android.content.Context;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Vertical bar, dragged along its height, that shows and sets the music volume as 0..100 percent
 * of the stream's maximum.
 */
public class VerticalVolumeSeekBar extends VerticalSeekBar {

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
    void onDragged(int progress, int action) {
        if (action == MotionEvent.ACTION_DOWN && listener != null) {
            listener.onVolumeStartedDragging();
        }
        // The press, every move and the release set the volume.
        updateVolumeProgress(progress);
    }
}
