/*
 * Builds a floating overlay window holding a toggle button and two hidden menu buttons, and adds
 * it to the WindowManager as soon as it is constructed. Touches on the toggle button go to a
 * MenuTouchListener, which is given this view. The package-level static helpers work on a passed
 * instance: toggleMenu flips between the collapsed and expanded layouts, getScreenWidth and
 * getScreenHeight read the display size, and animateTo runs an integer animation whose values go
 * to a MenuAnimatorUpdater built for this view.
 */
package app.floatview;

import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.agent.oppo.R;

import app.common.ParamEncoder;

public class FloatMenuView {
    private ImageButton toggleButton;
    private ImageButton privacyButton;
    private ImageButton helpButton;

    int lastX, lastY;
    int downX, downY;
    int rawX, rawY;

    /**
     * 1 means collapsed, with only the toggle button showing, and 0 means expanded. In this class,
     * only resetMenu and toggleMenu change it.
     */
    private int collapsed = 1;

    int edgeOffset = -10;

    WindowManager.LayoutParams layoutParams;
    WindowManager windowManager;
    LinearLayout menuList;
    ViewGroup rootView;
    private Context context;

    public FloatMenuView(Context context) {
        this.context = context;
        rootView = (ViewGroup) LayoutInflater.from(context).inflate(ParamEncoder.getLayoutId(context, "float_item_view"), null);
        menuList = rootView.findViewById(R.id.menu_list);
        toggleButton = rootView.findViewById(R.id.btn_menu);
        privacyButton = rootView.findViewById(R.id.btn_privacy);
        helpButton = rootView.findViewById(R.id.btn_help);

        // Converts the -10 dp offset to pixels. At density 3.0 this gives (int)(-30 + 0.5) = -29,
        // since the cast truncates toward zero.
        final float scale = context.getResources().getDisplayMetrics().density;
        edgeOffset = (int) (edgeOffset * scale + 0.5f);

        windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        // x is then measured from the left edge, and y from the vertical centre of the screen.
        layoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;

        // FLAG_NOT_FOCUSABLE lets key input keep going to the window underneath while the overlay
        // still receives touches.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        layoutParams.format = PixelFormat.TRANSLUCENT;

        try {
            // addView needs a view without a parent, so any existing parent is detached first.
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
            windowManager.addView(rootView, layoutParams);
        } catch (Exception e) {

        }
        // Starts collapsed, with both menu buttons hidden, whatever visibility the layout gives
        // them.
        resetMenu();

        toggleButton.setOnTouchListener(new MenuTouchListener(this));

        privacyButton.setOnClickListener(new MenuClickListener());
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("客服QQ:123456789");
                builder.setCancelable(false);
                builder.setPositiveButton("确定", new MenuDialogOkListener());
                builder.show();
            }
        });

    }

    private void resetMenu() {
        collapsed = 1;
        toggleButton.setBackgroundResource(R.drawable.float_menu);
        privacyButton.setVisibility(View.GONE);
        helpButton.setVisibility(View.GONE);
    }

    /**
     * Switches between the collapsed state (collapsed == 1) and the shown state (collapsed == 0).
     */
    static void toggleMenu(FloatMenuView floatMenuView) {
        if (floatMenuView.collapsed == 0) {
            floatMenuView.resetMenu();
        } else {
            floatMenuView.collapsed = 0;
            floatMenuView.toggleButton.setBackgroundResource(R.drawable.float_menu_2);
            floatMenuView.privacyButton.setVisibility(View.VISIBLE);
            floatMenuView.helpButton.setVisibility(View.VISIBLE);
        }

    }

    static int getScreenWidth(FloatMenuView floatMenuView) {
        return floatMenuView.context.getResources().getDisplayMetrics().widthPixels;
    }

    static int getScreenHeight(FloatMenuView floatMenuView) {
        return floatMenuView.context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Animates from start to dest over duration ms, and each animated value is delivered to a
     * MenuAnimatorUpdater for this view. A negative duration is clamped to 0, so the animation
     * ends at once.
     */
    static void animateTo(FloatMenuView floatMenuView, View target, int start, int dest, int duration) {
        ValueAnimator animator = ValueAnimator.ofInt(start, dest);
        animator.addUpdateListener(new MenuAnimatorUpdater(floatMenuView));
        duration = duration < 0 ? 0 : duration;
        animator.setDuration(duration);
        animator.start();
    }

}
