package com.video.x.player.gesture;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Transparent view over the video that turns touches into taps, scrolls and swipes for a
 * MyGestureEventsListener.
 */
public class MyGestureControllerView extends View {

    private GestureDetector gestureDetector;
    private MyGestureEventsListener listener;

    public MyGestureControllerView(Context context) {
        this(context, null);
    }

    public MyGestureControllerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyGestureControllerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // No double-tap listener is set, so every tap reaches onSingleTapUp at once.
        gestureDetector = new GestureDetector(context, new GestureDetector.OnGestureListener() {

            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public void onShowPress(MotionEvent e) {
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (listener != null) {
                    listener.onTap();
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (listener == null || e1 == null) {
                    return false;
                }
                // The axis and the delta are measured from where the finger went down.
                float dx = e2.getX() - e1.getX();
                float dy = e2.getY() - e1.getY();
                if (Math.abs(dx) > Math.abs(dy)) {
                    listener.onHorizontalScroll(e2, dx);
                } else {
                    listener.onVerticalScroll(e2, dy);
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (listener == null || e1 == null) {
                    return false;
                }
                float dx = e2.getX() - e1.getX();
                float dy = e2.getY() - e1.getY();
                if (Math.abs(dx) > Math.abs(dy)) {
                    if (dx > 0) {
                        listener.onSwipeRight();
                    } else {
                        listener.onSwipeLeft();
                    }
                } else {
                    if (dy > 0) {
                        listener.onSwipeBottom();
                    } else {
                        listener.onSwipeTop();
                    }
                }
                return true;
            }
        });
        // Without long press a slow tap is still a tap and a drag after a pause still scrolls.
        gestureDetector.setIsLongpressEnabled(false);
    }

    /**
     * Sets the listener that receives the gestures.
     */
    public void setFensterEventsListener(MyGestureEventsListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        return true;
    }
}
