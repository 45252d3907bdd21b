/*
 * Builds a floating overlay window with a single button and adds it to the WindowManager during
 * construction, with layoutParams.y starting at 200. Dragging, edge snapping and tap handling are
 * done by MoreGameTouchListener. It moves the window by editing layoutParams and calling
 * updateViewLayout, and uses the static helpers here for screen size and the snap animation. The
 * coordinate fields are package-visible so that the listener can keep its touch state on this
 * object.
 */
package app.floatview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.agent.oppo.R;

import app.common.ParamEncoder;

public class FloatMoreGameView {

    ImageButton moreGameButton;

    int touchStartX, touchStartY, rawDownX, rawDownY, rawX, rawY;

    /**
     * Converted from -10 dp to pixels in the constructor. Negated, it is the x at which the window
     * rests against the left edge.
     */
    int edgeOffset = -10;

    WindowManager.LayoutParams layoutParams;
    WindowManager windowManager;

    ViewGroup rootView;

    private Context context;

    public FloatMoreGameView(Context context) {

        this.context = context;
        rootView = (ViewGroup) LayoutInflater.from(context).inflate(ParamEncoder.getLayoutId(context, "float_moregame_view"), null);
        moreGameButton = rootView.findViewById(R.id.btn_more_game);

        final float scale = context.getResources().getDisplayMetrics().density;
        edgeOffset = (int) (edgeOffset * scale + 0.5f);

        windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Only horizontal gravity is given, so layoutParams.x counts from the left edge; the snap
        // targets in MoreGameTouchListener are computed in these terms.
        layoutParams.gravity = Gravity.LEFT;

        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }

        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.y = 200;


        try {
            // addView needs a view without a parent, so any existing parent is detached first.
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
            windowManager.addView(rootView, layoutParams);
        } catch (Exception e) {

        }

        moreGameButton.setOnTouchListener(new MoreGameTouchListener(this));

    }

    static int getScreenHeight(FloatMoreGameView floatMoreGameView) {
        return floatMoreGameView.context.getResources().getDisplayMetrics().heightPixels;
    }

    static int getScreenWidth(FloatMoreGameView floatMoreGameView) {
        return floatMoreGameView.context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Negative durations, which the snap code produces when x is already past its target, are
     * clamped to 0. Animated values go to a MoreGameAnimatorUpdater for this view.
     */
    static void animateTo(FloatMoreGameView floatMoreGameView, View target, int start, int dest, int duration) {
        ValueAnimator animator = ValueAnimator.ofInt(start, dest);
        animator.addUpdateListener(new MoreGameAnimatorUpdater(floatMoreGameView));
        duration = duration < 0 ? 0 : duration;
        animator.setDuration(duration);
        animator.start();
    }

}
