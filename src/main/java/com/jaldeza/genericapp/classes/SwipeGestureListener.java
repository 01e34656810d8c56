package com.jaldeza.genericapp.classes;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.jaldeza.genericapp.interfaces.ProductNavigationListener;

/**
 * Turns a horizontal fling into product navigation: a fling to the left shows the next product,
 * a fling to the right the previous one.
 */
public class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {

    private static final int SWIPE_MIN_DISTANCE = 120;
    private static final int SWIPE_MIN_VELOCITY = 200;

    private final ProductNavigationListener listener;

    public SwipeGestureListener(ProductNavigationListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (e1 == null) {
            return false;
        }
        float dx = e2.getX() - e1.getX();
        // Mostly vertical moves are scrolls, not swipes.
        if (Math.abs(dx) < SWIPE_MIN_DISTANCE || Math.abs(velocityX) < SWIPE_MIN_VELOCITY
                || Math.abs(dx) < Math.abs(e2.getY() - e1.getY())) {
            return false;
        }
        if (dx < 0) {
            listener.onNextProduct();
        } else {
            listener.onPreviousProduct();
        }
        return true;
    }
}
