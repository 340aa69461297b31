package de.cyvivel.m.android.util;

import android.view.animation.Animation;

/**
 * An animation listener for callers that only react to the end of an animation.
 */
public abstract class EhlAnimationListener implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
