/*
 * Passes the start and the finished pattern to gestureListener unchanged, and drops them while it
 * is null; it is read on each event, so it can be swapped at any time.
 */
package com.renmelix.app.locker.hider.widget;

import java.util.List;

/**
 * Hands the pattern view's events on to gestureListener.
 */
public class PatternListeners implements LockPatternView.OnPatternListener {
    public LockPatternView view;
    public LockPatternView.OnPatternListener gestureListener;

    public PatternListeners(LockPatternView view) {
        this.view = view;
    }

    @Override
    public void onPatternStart() {
        if (gestureListener != null) {
            gestureListener.onPatternStart();
        }
    }

    @Override
    public void onPatternDetected(List<LockPatternView.Cell> pattern) {
        if (gestureListener != null) {
            gestureListener.onPatternDetected(pattern);
        }
    }
}
