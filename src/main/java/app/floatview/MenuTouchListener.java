/*
 * Lets the user drag the floating menu's window and, on release, slides it to the nearer screen
 * side. Raw screen coordinates are kept on the owning view. lastX and lastY hold the previous
 * event for drag steps, and downX and downY hold the press point for telling a tap from a drag. A
 * release that barely moved also toggles the menu before the slide.
 */
package app.floatview;

import android.view.MotionEvent;
import android.view.View;

class MenuTouchListener implements View.OnTouchListener {
    final FloatMenuView owner;

    MenuTouchListener(FloatMenuView floatMenuView) {
        this.owner = floatMenuView;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        owner.rawX = (int) event.getRawX();
        owner.rawY = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                owner.lastX = owner.rawX;
                owner.lastY = owner.rawY;
                owner.downX = owner.rawX;
                owner.downY = owner.rawY;
                break;
            case MotionEvent.ACTION_MOVE:
                // Adds only the distance since the previous event, not since the press, because
                // layoutParams already holds the earlier steps.
                owner.layoutParams.x = owner.layoutParams.x + owner.rawX - owner.lastX;
                owner.layoutParams.y = owner.layoutParams.y + owner.rawY - owner.lastY;
                owner.windowManager.updateViewLayout(owner.rootView, owner.layoutParams);
                owner.lastX = owner.rawX;
                owner.lastY = owner.rawY;
                break;
            case MotionEvent.ACTION_UP:
                // A tap toggles first; the side comes from the width before it, the snap from the width after it.
                if (Math.abs(owner.rawX - owner.downX) < 1.5 && Math.abs(owner.rawY - owner.downY) < 1.5) {
                    FloatMenuView.toggleMenu(owner);
                }
                int screenWidth = FloatMenuView.getScreenWidth(owner);
                // middleMargin is the x at which the view would sit centred. A left edge short of
                // it slides left. Example: a 1080 screen and a 120-wide view give 480.
                int middleMargin = (screenWidth - owner.rootView.getWidth()) / 2;
                int left = owner.layoutParams.x;
                if (left < middleMargin) {
                    // Duration grows with the distance. At x=240 with edgeOffset 20 and margin
                    // 480, 500*260/500 gives 260 ms, and a full half-screen trip takes 500.
                    int duration = 500 * (left + owner.edgeOffset) / (middleMargin + owner.edgeOffset);
                    FloatMenuView.animateTo(owner, owner.rootView, left, -owner.edgeOffset, duration);
                } else {
                    // measure(0,0) measures unconstrained, so the width comes from the content as
                    // it is after the toggle, not from the last layout.
                    owner.rootView.measure(0, 0);
                    // dest puts the right edge edgeOffset beyond the screen, mirroring -edgeOffset
                    // on the left.
                    int dest = screenWidth - owner.rootView.getMeasuredWidth() + owner.edgeOffset;
                    int duration = 500 * (dest - left) / (middleMargin + owner.edgeOffset);
                    FloatMenuView.animateTo(owner, owner.rootView, left, dest, duration);
                }
                break;
        }
        // Always consumes the event, so the framework never reaches a click listener on this view;
        // taps are handled above instead.
        return true;
    }
}
