/*
 * Drives the app only through synthetic touches given to window roots, and judges the layout by
 * hit-testing. touch() asserts that its target shows and is what reached() finds at its centre,
 * then sends a down and an up event and idles the main looper. assertControls() collects every
 * view under a root, keeps the shown clickable ones whose parent shows, and records each one that
 * has no size, lies off the screen outside a scrolling container, or is covered. reached() follows
 * ViewGroup's order of dispatch, and related() accepts a hit on the control itself, on an ancestor
 * or on a descendant.
 */
package com.garnovia.lawchat.start;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ScrollView;

import com.garnovia.lawchat.R;
import com.garnovia.lawchat.StubServerRule;
import com.garnovia.lawchat.Wait;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.LaunchActivity;
import com.garnovia.lawchat.buisness.MainActivity;
import com.garnovia.lawchat.buisness.logreg.LoginActivity;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A walk by touch from the start on a phone of 360 x 740 dp, drawn with native graphics: every tab as
 * a guest, the sign-in prompt of the feed's publish button, the sign-in screen from the me tab, a
 * sign-in, and every tab again. On each screen every
 * shown control must have a size, lie on the screen and be the one a touch at its centre reaches.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class WalkTest {

    /**
     * The tab-bar buttons in the order walkTabs touches them; each touch changes the main screen's
     * page.
     */
    private static final int[] TABS = {R.id.rbNearby, R.id.rbDiscover, R.id.rbMessage, R.id.rbVideo, R.id.rbContacts};

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void everyControlOnTheWayInHasASizeLiesOnTheScreenAndTakesATouch() {
        Robolectric.buildActivity(LaunchActivity.class).setup();
        MainActivity main = open(MainActivity.class);
        walkTabs(main);
        // Back on the first tab, where the feed's publish button is; a guest's tap on it shows a
        // dialog instead of the publish screen.
        touch(main.getWindow().getDecorView(), main.findViewById(R.id.rbNearby));
        touch(main.getWindow().getDecorView(), main.findViewById(R.id.home_dynamic_report));
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue("a sign-in prompt", prompt != null && prompt.isShowing());
        assertControls("sign-in prompt", prompt.getWindow().getDecorView());
        // The negative button closes the prompt without starting the sign-in.
        touch(prompt.getWindow().getDecorView(), prompt.findViewById(R.id.negativeButton));
        assertFalse(prompt.isShowing());

        touch(main.getWindow().getDecorView(), main.findViewById(R.id.rbContacts));
        touch(main.getWindow().getDecorView(), main.findViewById(R.id.no_login_login_btn));
        LoginActivity login = open(LoginActivity.class);
        assertControls("sign-in", login.getWindow().getDecorView());
        String name = "walk" + System.nanoTime();
        JsonObject user = StubServerRule.server().store().addUser(name, "pw123456");
        synchronized (StubServerRule.server().store()) {
            // The property is set on the account before the login, under the store's lock, because
            // the server reads the same object.
            user.addProperty("code", "01");
        }
        ((EditText) login.findViewById(R.id.user_account_et)).setText(name);
        ((EditText) login.findViewById(R.id.user_password_et)).setText("pw123456");
        touch(login.getWindow().getDecorView(), login.findViewById(R.id.user_login_btn));
        // The login screen finishes when the sign-in succeeds; its result is then handed to
        // MainActivity by hand, since the two activities were built separately and Robolectric
        // does not pass results between them on its own.
        Wait.until("the sign-in to finish", login::isFinishing);
        shadowOf(main).receiveResult(login.getIntent(), shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        assertTrue(BaseApplication.isLogin());
        walkTabs(main);
    }

    private static void walkTabs(MainActivity main) {
        for (int tab : TABS) {
            touch(main.getWindow().getDecorView(), main.findViewById(tab));
            // 300 ms lets the page change and its loading settle before the controls are checked.
            Wait.forMs(300);
            assertControls(main.getResources().getResourceEntryName(tab), main.getWindow().getDecorView());
        }
    }

    /** The activity of that class the app started last (others it started before are passed), set up. */
    private static <T extends Activity> T open(Class<T> cls) {
        Intent next;
        do {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Null means the queue ran out without an activity of that class; intents for other
            // classes taken on the way are dropped.
            assertTrue(cls.getSimpleName() + " started", next != null);
        } while (!cls.getName().equals(next.getComponent().getClassName()));
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    /** A tap at the centre of what shows of view, given to its window's root as the screen gives it. */
    private static void touch(View root, View view) {
        Rect shown = new Rect();
        // getGlobalVisibleRect fills shown with the visible part in window coordinates, so a view
        // cut off at an edge is tapped at the centre of what shows.
        assertTrue(name(view) + " is on the screen", view.isShown() && view.getGlobalVisibleRect(shown));
        View reached = reached(root, shown.centerX(), shown.centerY());
        // The hit test runs before any event is sent, so a covered control fails with the name of
        // the view covering it instead of a tap landing somewhere else.
        assertTrue(name(view) + " takes a touch at its centre, not " + (reached == null ? "nothing" : name(reached)),
                reached != null && related(reached, view));
        long now = SystemClock.uptimeMillis();
        // Both events share the down time now; the up comes 50 ms later to make a tap, and both go
        // to the root so that normal dispatch picks the receiver.
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, shown.centerX(), shown.centerY(), 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, shown.centerX(), shown.centerY(), 0));
        // Idling the looper runs the click handlers and whatever they post before the walk goes
        // on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Every shown clickable view whose parent shows: not 0 px, on the screen, reached by a touch. */
    private static void assertControls(String screen, View root) {
        List<String> faults = new ArrayList<>();
        List<View> views = new ArrayList<>();
        collect(root, views);
        Rect shown = new Rect();
        for (View v : views) {
            // Views whose parent has no visible rect are skipped, since they cannot show and would
            // be reported wrongly.
            if (!v.isClickable() || !v.isShown() || !(v.getParent() instanceof View)
                    || !((View) v.getParent()).getGlobalVisibleRect(new Rect())) {
                continue;
            }
            if (v.getWidth() == 0 || v.getHeight() == 0) {
                faults.add(name(v) + " is 0 px");
            } else if (!v.getGlobalVisibleRect(shown)) {
                // Off-screen controls count only outside lists, scroll views, pagers and recycler
                // views, where the user could scroll them into view.
                if (!scrolls(v)) {
                    faults.add(name(v) + " is off the screen");
                }
            } else {
                View reached = reached(root, shown.centerX(), shown.centerY());
                if (reached == null || !related(reached, v)) {
                    faults.add(name(v) + " is covered by " + (reached == null ? "nothing that takes a touch" : name(reached)));
                }
            }
        }
        assertEquals(screen + ": " + faults, 0, faults.size());
    }

    private static void collect(View v, List<View> out) {
        out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** Inside a list, a scroll view or a pager, where a control may lie out of sight. */
    private static boolean scrolls(View v) {
        for (Object p = v.getParent(); p instanceof View; p = ((View) p).getParent()) {
            // Pagers and recycler views are matched by a class name that contains the word, so any
            // class with such a name counts without being imported.
            if (p instanceof AbsListView || p instanceof ScrollView || p.getClass().getName().contains("ViewPager")
                    || p.getClass().getName().contains("RecyclerView")) {
                return true;
            }
        }
        return false;
    }

    /** The view that a touch at (x, y) reaches: the topmost one there that takes touches, as ViewGroup hands them on. */
    private static View reached(View v, int x, int y) {
        Rect r = new Rect();
        // A view that is not VISIBLE or does not contain the point takes nothing, and neither do
        // its children; this also ends the recursion.
        if (v.getVisibility() != View.VISIBLE || !v.getGlobalVisibleRect(r) || !r.contains(x, y)) {
            return null;
        }
        if (v instanceof ViewGroup) {
            // Children are tried from last to first, because later children draw on top and
            // ViewGroup offers touches to them first; the first hit wins.
            for (int i = ((ViewGroup) v).getChildCount() - 1; i >= 0; i--) {
                View t = reached(((ViewGroup) v).getChildAt(i), x, y);
                if (t != null) {
                    return t;
                }
            }
        }
        // When no child takes the point, the view takes it only if it is clickable or
        // long-clickable; otherwise it returns null and the caller's loop tries the sibling below.
        return v.isClickable() || v.isLongClickable() ? v : null;
    }

    private static boolean related(View a, View b) {
        // A hit on something inside the control, such as an icon in a button, or on a clickable
        // container that holds the control, both count as reaching it.
        return contains(a, b) || contains(b, a);
    }

    private static boolean contains(View outer, View inner) {
        for (Object p = inner; p instanceof View; p = ((View) p).getParent()) {
            if (p == outer) {
                return true;
            }
        }
        return false;
    }

    private static String name(View v) {
        // Views without an id are named by their class, since NO_ID has no resource entry name to
        // look up.
        return v.getId() == View.NO_ID ? v.getClass().getSimpleName() : v.getResources().getResourceEntryName(v.getId());
    }
}
