/*
 * Declares callbacks for a tap, swipes in four directions, and vertical or horizontal scrolls
 * carrying the event and a float delta.
 */
package com.video.x.player.gesture;

import android.view.MotionEvent;

public interface MyGestureEventsListener {

    void onTap();

    void onSwipeTop();

    void onSwipeBottom();

    void onSwipeLeft();

    void onSwipeRight();

    void onVerticalScroll(MotionEvent event, float delta);

    void onHorizontalScroll(MotionEvent event, float delta);
}
