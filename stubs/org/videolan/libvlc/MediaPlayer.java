// Stand-in for LibVLC's MediaPlayer: keeps play state, a clock-driven time, rate, equalizer and
// audio track, and sends its events on the main thread; it decodes and draws nothing.
package org.videolan.libvlc;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceView;
import android.view.View;

import java.util.ArrayList;

/**
 * A player of one {@link Media}. While playing, the time moves with
 * {@link SystemClock#uptimeMillis()} times the rate. Events and layouts are posted to the main
 * looper; stop() and release() cancel the ones still pending.
 */
public class MediaPlayer {

    /** A player event; {@link #type} is one of the constants. */
    public static class Event {
        public static final int Playing = 260;
        public static final int Paused = 261;
        public static final int EndReached = 265;

        public final int type;

        Event(int type) {
            this.type = type;
        }
    }

    /** Receives the player's events on the main thread. */
    public interface EventListener {
        void onEvent(Event event);
    }

    /** An audio track as listed by {@link #getAudioTracks()}. */
    public static class TrackDescription {
        public final int id;
        public final String name;

        TrackDescription(int id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    /** Band amplifications of an audio equalizer, applied with {@link #setEqualizer}. */
    public static class Equalizer {
        private final float[] mAmps = new float[10];

        private Equalizer() {
        }

        /** A flat equalizer: every band at 0. */
        public static Equalizer create() {
            return new Equalizer();
        }

        /** Sets the amplification of band index (0..9); false for another index. */
        public boolean setAmp(int index, float amp) {
            if (index < 0 || index >= mAmps.length) {
                return false;
            }
            mAmps[index] = amp;
            return true;
        }

        /** The amplification of band index, or 0 for an index out of range. */
        public float getAmp(int index) {
            return index < 0 || index >= mAmps.length ? 0f : mAmps[index];
        }

        Equalizer copy() {
            Equalizer e = new Equalizer();
            System.arraycopy(mAmps, 0, e.mAmps, 0, mAmps.length);
            return e;
        }
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final VLCVout mVout = new VLCVout();
    private EventListener mListener;
    private Media mMedia;
    private boolean mPlaying;
    private boolean mReleased;
    private float mRate = 1f;
    private Equalizer mEqualizer;
    private int mAudioTrack = -1;
    /** The time at mClockBase; while paused or stopped, the time itself. */
    private long mTimeBase;
    private long mClockBase;
    private boolean mLayoutPending;

    /** Checks whether the end is reached; while the end is not reached, schedules itself again. */
    private final Runnable mEndCheck = new Runnable() {
        @Override
        public void run() {
            if (!mPlaying) {
                return;
            }
            if (getTime() >= getLength()) {
                mTimeBase = getLength();
                mPlaying = false;
                dispatch(Event.EndReached);
            } else {
                scheduleEnd();
            }
        }
    };

    /** Reports the media's video size to the callbacks once the views are attached and laid out. */
    private final Runnable mLayout = new Runnable() {
        @Override
        public void run() {
            mLayoutPending = false;
            mVout.reportLayout();
        }
    };

    public MediaPlayer(LibVLC libVLC) {
    }

    public void setEventListener(EventListener listener) {
        mListener = listener;
    }

    public IVLCVout getVLCVout() {
        return mVout;
    }

    /** Sets the media to play, stopped at time 0; its first audio track is selected. */
    public void setMedia(Media media) {
        mHandler.removeCallbacks(mEndCheck);
        mPlaying = false;
        mMedia = media;
        mTimeBase = 0;
        mAudioTrack = media != null && media.hasAudio ? 1 : -1;
        postLayout();
    }

    /** Starts or resumes playing; after the end, starts again from 0. Posts Playing. */
    public void play() {
        if (mReleased || mMedia == null || mPlaying) {
            return;
        }
        if (getLength() > 0 && mTimeBase >= getLength()) {
            mTimeBase = 0;
        }
        mPlaying = true;
        mClockBase = SystemClock.uptimeMillis();
        post(Event.Playing);
        postLayout();
        scheduleEnd();
    }

    /** Freezes the time. Posts Paused. */
    public void pause() {
        if (!mPlaying) {
            return;
        }
        mTimeBase = getTime();
        mPlaying = false;
        mHandler.removeCallbacks(mEndCheck);
        post(Event.Paused);
    }

    /** Stops at time 0 and cancels every event and layout not yet delivered. */
    public void stop() {
        mHandler.removeCallbacksAndMessages(null);
        mLayoutPending = false;
        mPlaying = false;
        mTimeBase = 0;
    }

    /** Stops, and ignores play() from then on; releasing the {@link LibVLC} does not do this. */
    public void release() {
        stop();
        mReleased = true;
        mListener = null;
    }

    public boolean isPlaying() {
        return mPlaying;
    }

    /** The media's length in ms, or 0 when unknown. */
    public long getLength() {
        return mMedia == null ? 0 : mMedia.length;
    }

    /** The time in ms; it never passes a known length. */
    public long getTime() {
        long time = mTimeBase;
        if (mPlaying) {
            time += (long) ((SystemClock.uptimeMillis() - mClockBase) * (double) mRate);
        }
        long length = getLength();
        return length > 0 && time > length ? length : time;
    }

    /** Moves to time ms, clamped to 0..length. */
    public void setTime(long time) {
        long length = getLength();
        mTimeBase = Math.max(0, length > 0 ? Math.min(time, length) : time);
        mClockBase = SystemClock.uptimeMillis();
        scheduleEnd();
    }

    public void setRate(float rate) {
        mTimeBase = getTime();
        mClockBase = SystemClock.uptimeMillis();
        mRate = rate;
        scheduleEnd();
    }

    public float getRate() {
        return mRate;
    }

    /** Applies a copy of the equalizer's current bands; null turns it off. */
    public boolean setEqualizer(Equalizer equalizer) {
        mEqualizer = equalizer == null ? null : equalizer.copy();
        return true;
    }

    /** The bands last applied, or null. */
    public Equalizer getEqualizer() {
        return mEqualizer;
    }

    /** "Disable" (-1) and "Track 1" (1) for a media with audio, otherwise null. */
    public TrackDescription[] getAudioTracks() {
        if (mMedia == null || !mMedia.hasAudio) {
            return null;
        }
        return new TrackDescription[] {
                new TrackDescription(-1, "Disable"), new TrackDescription(1, "Track 1")};
    }

    /** The current audio track id, -1 when none. */
    public int getAudioTrack() {
        return mAudioTrack;
    }

    /** Selects a track listed by {@link #getAudioTracks()}; false for another id. */
    public boolean setAudioTrack(int id) {
        if (getAudioTracks() == null || (id != -1 && id != 1)) {
            return false;
        }
        mAudioTrack = id;
        return true;
    }

    /** Schedules the end check for the remaining time divided by the rate. */
    private void scheduleEnd() {
        mHandler.removeCallbacks(mEndCheck);
        long length = getLength();
        if (!mPlaying || length <= 0 || mRate <= 0f) {
            return;
        }
        long delay = (long) Math.ceil((length - getTime()) / (double) mRate);
        mHandler.postDelayed(mEndCheck, Math.max(0, delay));
    }

    private void post(final int type) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                dispatch(type);
            }
        });
    }

    private void dispatch(int type) {
        if (!mReleased && mListener != null) {
            mListener.onEvent(new Event(type));
        }
    }

    /** Posts a layout report unless one is still pending. */
    private void postLayout() {
        if (!mLayoutPending) {
            mLayoutPending = true;
            mHandler.post(mLayout);
        }
    }

    /** The video output: keeps the callbacks, the view and the attached state; draws nothing. */
    private class VLCVout implements IVLCVout, View.OnLayoutChangeListener {
        private final ArrayList<Callback> mCallbacks = new ArrayList<Callback>();
        private boolean mAttached;
        private SurfaceView mVideoView;

        @Override
        public void setVideoView(SurfaceView videoView) {
            mVideoView = videoView;
        }

        @Override
        public void addCallback(Callback callback) {
            if (!mCallbacks.contains(callback)) {
                mCallbacks.add(callback);
            }
        }

        @Override
        public void removeCallback(Callback callback) {
            mCallbacks.remove(callback);
        }

        @Override
        public void attachViews() {
            mAttached = true;
            for (Callback callback : new ArrayList<Callback>(mCallbacks)) {
                callback.onSurfacesCreated(this);
            }
            if (mMedia != null) {
                postLayout();
            }
        }

        @Override
        public void detachViews() {
            mAttached = false;
            for (Callback callback : new ArrayList<Callback>(mCallbacks)) {
                callback.onSurfacesDestroyed(this);
            }
        }

        @Override
        public void setWindowSize(int width, int height) {
        }

        void reportLayout() {
            if (mReleased || !mAttached || mMedia == null || mMedia.width <= 0 || mMedia.height <= 0) {
                return;
            }
            // As a decoder does, the size is reported only once the view has a size of its own.
            if (mVideoView != null && (mVideoView.getWidth() == 0 || mVideoView.getHeight() == 0)) {
                mVideoView.removeOnLayoutChangeListener(this);
                mVideoView.addOnLayoutChangeListener(this);
                return;
            }
            int w = mMedia.width;
            int h = mMedia.height;
            for (Callback callback : new ArrayList<Callback>(mCallbacks)) {
                callback.onNewLayout(this, w, h, w, h, 1, 1);
            }
        }

        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                   int oldLeft, int oldTop, int oldRight, int oldBottom) {
            v.removeOnLayoutChangeListener(this);
            postLayout();
        }
    }
}
