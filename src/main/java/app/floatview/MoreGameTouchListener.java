/*
 * Handles every touch on the floating button. It drags the overlay window by the finger's
 * movement, snaps it to the nearer side of the screen on release, and treats a release with almost
 * no movement as a tap. All state lives on the FloatMoreGameView passed in, and onTouch returns
 * true, so the button consumes every event.
 */
package app.floatview;

import android.view.MotionEvent;
import android.view.View;

import com.nearme.game.sdk.GameCenterSDK;

class MoreGameTouchListener implements View.OnTouchListener {
    final FloatMoreGameView owner;

    MoreGameTouchListener(FloatMoreGameView floatMoreGameView) {
        this.owner = floatMoreGameView;
    }


    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Updated on every event, so on ACTION_UP these hold the release point used for the tap
        // test.
        owner.rawX = (int) event.getRawX();
        owner.rawY = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // touchStart is the drag anchor, moved on every ACTION_MOVE, while rawDown keeps
                // the press point for the tap test.
                owner.touchStartX = (int) event.getRawX();
                owner.touchStartY = (int) event.getRawY();
                owner.rawDownX =(int) event.getRawX();
                owner.rawDownY=(int) event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                int left = owner.rootView.getLeft();//rootview：根布局滑动模块
                int top = owner.rootView.getTop();
                int right = owner.rootView.getRight();
                int bottom = owner.rootView.getBottom();
                // Movement since the previous event rather than since the press, because the
                // anchor is reset below after each move.
                int deltaX = (int) (event.getRawX() - owner.touchStartX);
                int deltaY = (int) (event.getRawY() - owner.touchStartY);

                //上边界
                if (top < 0) {
                    bottom = owner.moreGameButton.getHeight();
                    top = 0;
                }
                int screenHeight = FloatMoreGameView.getScreenHeight(owner);
                int screenWidth = FloatMoreGameView.getScreenWidth(owner);

                if (bottom > screenHeight) {
                    bottom = screenHeight;
                    top = bottom - owner.rootView.getHeight();
                }

                if (left < -owner.edgeOffset) {
                    //左边界及偏移量
                    left = -owner.edgeOffset;
                    right = left + owner.moreGameButton.getWidth();
                }


                if (right > screenWidth + owner.edgeOffset) {
                    right = screenWidth + owner.edgeOffset;
                    left = right - owner.rootView.getWidth();
                }
                // For example, with the anchor at 100 and the finger at 112, deltaX is 12, so x
                // grows by 12 and the anchor becomes 112.
                owner.layoutParams.x =owner. layoutParams.x + deltaX;
                owner.layoutParams.y =owner. layoutParams.y + deltaY;
                owner.windowManager.updateViewLayout(owner.rootView, owner.layoutParams);


                owner.touchStartX = (int) event.getRawX();
                owner.touchStartY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                // The snap side depends on whether x is below half the free width; for a 1080 px
                // screen and a 120 px button, that is 480.
                int middleMargin = (FloatMoreGameView.getScreenWidth(owner) - owner.moreGameButton.getWidth()) / 2;//判断自动靠左靠右，及速度

                if (owner.layoutParams.x < middleMargin) {
                    // Duration scales with the distance to the left target. With edgeOffset -29
                    // and x 255, 500 * 226 / 451 gives 250 ms.
                    int duration = 500 * (owner.layoutParams.x + owner.edgeOffset) / (middleMargin + owner.edgeOffset);
                    FloatMoreGameView.animateTo(owner,owner. rootView,owner.layoutParams.x,-owner. edgeOffset, duration);
                } else {
                    // The same scaling applies to the right target, screenWidth - rootView width +
                    // edgeOffset, measured from x.
                    int duration = 500 * (FloatMoreGameView.getScreenWidth(owner) +owner. edgeOffset -owner.layoutParams.x - owner.rootView.getWidth())
                            / (middleMargin +owner.edgeOffset);
                    FloatMoreGameView.animateTo(owner,owner. rootView,owner.layoutParams.x, FloatMoreGameView.getScreenWidth(owner)
                            -owner. rootView.getWidth() +owner. edgeOffset, duration);
                }

                // Raw coordinates are ints, so under 1.5 means at most 1 px of movement on each
                // axis between press and release. Any exception from the SDK call is ignored.
                if (Math.abs(owner.rawX-owner.rawDownX) < 1.5 &&Math.abs(owner. rawY -owner.rawDownY) < 1.5) {
                    //点击图标事件
                    try {
                        GameCenterSDK.getInstance().jumpLeisureSubject();
                    } catch (Exception e) {
                    }
                }
                break;
        }
        return true;
    }


}
