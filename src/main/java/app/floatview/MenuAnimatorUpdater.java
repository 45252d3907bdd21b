package app.floatview;

import android.animation.ValueAnimator;

class MenuAnimatorUpdater implements ValueAnimator.AnimatorUpdateListener {
    final FloatMenuView owner;

    MenuAnimatorUpdater(FloatMenuView owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        throw new UnsupportedOperationException("section 4");
    }
}
