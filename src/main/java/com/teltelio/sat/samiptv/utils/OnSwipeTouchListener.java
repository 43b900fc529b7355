/*
 * Turns the touches on a view into taps and swipes. onTouch hands every event to a
 * GestureDetector, whose listener calls onClick on a single tap and one of the four swipe hooks on
 * a fling. The hooks are empty, so a caller subclasses this class and overrides the ones it needs.
 */
package com.teltelio.sat.samiptv.utils;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Reads gestures on a view: a tap calls onClick, a fling calls the swipe method of its direction.
 */
public class OnSwipeTouchListener implements View.OnTouchListener {

    private static final int SWIPE_THRESHOLD = 100;
    private static final int SWIPE_VELOCITY_THRESHOLD = 100;
    private final GestureDetector gestureDetector;

    public OnSwipeTouchListener(Context context) {
        gestureDetector = new GestureDetector(context, new GestureListener());
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    private final class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            // Claiming the down event makes onTouch return true for it, so the view keeps
            // receiving the rest of the gesture.
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            onClick();
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            float diffX = e2.getX() - e1.getX();
            float diffY = e2.getY() - e1.getY();
            // The larger axis decides the direction, and a swipe needs at least 100 px of travel
            // and 100 px/s along that axis. A fast fling of -300 in x and 0 in y calls
            // onSwipeLeft; one of -80 calls nothing and returns false.
            if (Math.abs(diffX) > Math.abs(diffY)) {
                if (Math.abs(diffX) < SWIPE_THRESHOLD || Math.abs(velocityX) < SWIPE_VELOCITY_THRESHOLD) return false;
                if (diffX > 0) onSwipeRight();
                else onSwipeLeft();
            } else {
                if (Math.abs(diffY) < SWIPE_THRESHOLD || Math.abs(velocityY) < SWIPE_VELOCITY_THRESHOLD) return false;
                if (diffY > 0) onSwipeDown();
                else onSwipeUp();
            }
            return true;
        }
    }

    public void onClick() {
    }

    public void onSwipeRight() {
    }

    public void onSwipeLeft() {
    }

    public void onSwipeUp() {
    }

    public void onSwipeDown() {
    }
}
