/*
 * Slides the more-games floating window sideways, setting its x to each animated value and
 * updating the window layout every frame.
 */
package app.floatview;

import android.animation.ValueAnimator;

class MoreGameAnimatorUpdater implements ValueAnimator.AnimatorUpdateListener {
    final FloatMoreGameView owner;

    MoreGameAnimatorUpdater(FloatMoreGameView floatMoreGameView) {
        this.owner = floatMoreGameView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animated value must be an Integer, as an int animator gives, or the cast throws.
        owner.layoutParams.x = (int) animation.getAnimatedValue();
        owner.windowManager.updateViewLayout(owner.rootView, owner.layoutParams);
    }
}
