package app.floatview;

import android.animation.ValueAnimator;

class MoreGameAnimatorUpdater implements ValueAnimator.AnimatorUpdateListener {
    final FloatMoreGameView owner;

    MoreGameAnimatorUpdater(FloatMoreGameView owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        throw new UnsupportedOperationException("section 4");
    }
}
