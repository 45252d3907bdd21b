/*
 * Moves the floating menu's window sideways to each animated value, pushing the new x to the
 * window manager on every frame.
 */
package app.floatview;

import android.animation.ValueAnimator;

class MenuAnimatorUpdater implements ValueAnimator.AnimatorUpdateListener {
    final FloatMenuView owner;

    MenuAnimatorUpdater(FloatMenuView floatMenuView) {
        this.owner = floatMenuView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The cast needs Integer values, as an int animator produces.
        owner.layoutParams.x = (int) animation.getAnimatedValue();
        owner.windowManager.updateViewLayout(owner.rootView, owner.layoutParams);
    }
}
