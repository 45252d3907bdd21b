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
        throw new UnsupportedOperationException("section 4");
    }
}
