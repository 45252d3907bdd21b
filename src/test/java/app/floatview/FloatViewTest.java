/*
 * Tests the two floating windows the activity adds to its window manager: a menu window whose
 * button toggles privacy and help buttons, and a more-games window that sends a request to the
 * game centre SDK. Touch events drive both windows. A move of one pixel per axis still counts as a
 * tap, while larger moves drag the window by the finger's offset. After the finger lifts, the
 * window snaps to the edge of the half it ended in, and each check waits a second of looper time
 * for that to finish. The setup fixes the server URL so the privacy link can be asserted.
 */
package app.floatview;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.agent.oppo.R;
import com.heygame.activity.MainActivity;
import com.nearme.game.sdk.GameCenterSDK;
import com.shiny.config.AdConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;

/** Robolectric's screen is 320 px wide at density 1, where edgeOffset -10 dp becomes (int) (-10 + 0.5) = -9 px: a snapped window sits 9 px inside an edge. */
@RunWith(RobolectricTestRunner.class)
public class FloatViewTest {
    private Activity activity;
    private View menu;
    private View moreGame;

    @Before
    public void start() {
        // Set before the activity is built, because the privacy test expects this value as the
        // prefix of the page it opens.
        AdConfig.serverUrl = "http://127.0.0.1:9";
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs posted work so both floating windows are attached before the window manager's views
        // are searched.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowWindowManagerImpl windowManager = Shadow.extract(activity.getWindowManager());
        // The windows are told apart by which button their view tree contains; a window that was
        // never added leaves its field null.
        for (View root : windowManager.getViews()) {
            if (root.findViewById(R.id.btn_menu) != null) {
                menu = root;
            } else if (root.findViewById(R.id.btn_more_game) != null) {
                moreGame = root;
            }
        }
    }

    /** Presses the button at (100, 100), moves the finger to (toX, toY), lifts it and lets the snap run. */
    private static void swipe(View root, int buttonId, int toX, int toY) {
        View button = root.findViewById(buttonId);
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, ACTION_DOWN, 100, 100, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, ACTION_MOVE, toX, toY, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, ACTION_UP, toX, toY, 0));
        // One second of looper time lets the snap finish, so x() afterwards reads the resting
        // position.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static int x(View root) {
        // Reads the position from the window's layout params, which is what dragging and snapping
        // change, not the view's own offset.
        return ((WindowManager.LayoutParams) root.getLayoutParams()).x;
    }

    @Test
    public void menuTapTogglesTheButtons() {
        // A 1 px move in each axis is still a tap and shows both buttons; the following zero-move
        // tap hides them again.
        swipe(menu, R.id.btn_menu, 101, 101);
        assertEquals(View.VISIBLE, menu.findViewById(R.id.btn_privacy).getVisibility());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.btn_help).getVisibility());
        swipe(menu, R.id.btn_menu, 100, 100);
        assertEquals(View.GONE, menu.findViewById(R.id.btn_help).getVisibility());
    }

    @Test
    public void menuDragMovesTheWindowAndSnapsToTheEdge() {
        View button = menu.findViewById(R.id.btn_menu);
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, ACTION_DOWN, 100, 100, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, ACTION_MOVE, 150, 90, 0));
        // The window follows the finger's offset from the press, (150 - 100, 90 - 100), giving x
        // 50 and y -10, so it started at (0, 0).
        assertEquals(50, x(menu));
        assertEquals(-10, ((WindowManager.LayoutParams) menu.getLayoutParams()).y);
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, ACTION_UP, 150, 90, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Released at x 50 on the 320 px screen, the window is in the left half and lands 9 px in.
        // Because the gesture was a drag and not a tap, the menu buttons stay hidden.
        assertEquals(9, x(menu));
        assertEquals(View.GONE, menu.findViewById(R.id.btn_help).getVisibility());
    }

    @Test
    public void privacyOpensThePrivacyPage() {
        // A zero-move tap opens the menu, making btn_privacy visible before it is clicked.
        swipe(menu, R.id.btn_menu, 100, 100);
        menu.findViewById(R.id.btn_privacy).performClick();
        // The privacy button starts an ACTION_VIEW intent whose data is serverUrl followed by
        // "/privacy.html".
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://127.0.0.1:9/privacy.html", intent.getDataString());
    }

    @Test
    public void helpShowsTheDialogAndOkClosesIt() {
        swipe(menu, R.id.btn_menu, 100, 100);
        menu.findViewById(R.id.btn_help).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the dismissal triggered by the OK button run before isShowing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void moreGamesTapReachesTheGameCentre() {
        // The counter lives on the SDK singleton and can carry counts from earlier tests, so only
        // the increase is checked.
        int before = GameCenterSDK.getInstance().leisureSubjectRequests;
        swipe(moreGame, R.id.btn_more_game, 101, 101);
        assertEquals(before + 1, GameCenterSDK.getInstance().leisureSubjectRequests);
    }

    @Test
    public void aMoveOfTwoPixelsIsNoTap() {
        int before = GameCenterSDK.getInstance().leisureSubjectRequests;
        // A 2 px move in either axis goes past the tap tolerance: the menu stays closed and no
        // request is counted.
        swipe(menu, R.id.btn_menu, 102, 100);
        swipe(moreGame, R.id.btn_more_game, 100, 102);
        assertEquals(View.GONE, menu.findViewById(R.id.btn_help).getVisibility());
        assertEquals(before, GameCenterSDK.getInstance().leisureSubjectRequests);
    }

    @Test
    public void leftAndRightHalfSnapToOppositeEdges() {
        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        for (View root : new View[] {menu, moreGame}) {
            int buttonId = root == menu ? R.id.btn_menu : R.id.btn_more_game;
            // Dragging 160 px right puts the window in the right half, so it snaps to 320 - width
            // - 9. Dragging 160 px back returns it to the left half and x 9.
            swipe(root, buttonId, 100 + screenWidth / 2, 100);
            assertEquals(screenWidth - root.getWidth() - 9, x(root));
            swipe(root, buttonId, 100 - screenWidth / 2, 100);
            assertEquals(9, x(root));
        }
    }

    @Test
    public void menuTappedAtTheRightEdgeStaysOnScreen() {
        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        swipe(menu, R.id.btn_menu, 100 + screenWidth / 2, 100);
        // The first tap opens the menu and the second closes it. Whatever width the window has in
        // each state, its right edge must stay at screenWidth - 9, so x is worked out again after
        // the width changes.
        for (int visibility : new int[] {View.VISIBLE, View.GONE}) {
            swipe(menu, R.id.btn_menu, 100, 100);
            // A further second of looper time lets any repositioning after the buttons change
            // finish before the checks run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(visibility, menu.findViewById(R.id.btn_help).getVisibility());
            assertEquals(screenWidth - 9, x(menu) + menu.getWidth());
        }
    }
}
