package com.fenvabex.libconfig;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.fenvabex.AppActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import wj.utils.WJUtils;

/**
 * Starts the game activity as Android does and plays the native game's side of the bridge: it
 * sends message ids through the bridge's native-facing entry points and reads what the game is
 * told through call_cpp_back (logged by the bridge).
 */
public final class Game {
    /**
     * Group 1 is the value and group 2 the message id. The greedy (.*) lets the value hold ", "
     * itself, since only the last ", digits)" ends the match.
     */
    private static final Pattern CALL = Pattern.compile("call_cpp_back\\(-?\\d+, (.*), (\\d+)\\)");

    final ActivityController<AppActivity> controller;
    final AppActivity activity;

    Game() {
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
        // 2 s of looper time so start-up work the activity queued has run before a test acts.
        idleFor(2000);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Runs the main looper, giving the app's network threads real time and moving the looper's clock
     * with it (Picasso hands its results back after a delay), until the condition holds.
     */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // A wall-clock limit of 5 s, so at most about 500 rounds of 10 ms each.
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idleFor(10);
            // The sleep gives background threads real time; idleFor alone only moves the looper's
            // clock.
            Thread.sleep(10);
        }
    }

    void send(int msgId, String param) {
        WJUtils.sendMessage(msgId, param);
        // 200 ms so the message's work on the main looper is done before the test looks.
        idleFor(200);
    }

    String ask(int msgId) {
        // The answer is the return value, so no looper time is run.
        return WJUtils.sendRetStringMessage(msgId, null);
    }

    /** What the game was told, "value msgId" each, oldest first. */
    static List<String> told() {
        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("WJLog")) {
            Matcher m = CALL.matcher(item.msg);
            if (m.matches()) {
                calls.add(m.group(1) + " " + m.group(2));
            }
        }
        return calls;
    }

    /** Clicks the shown view with this id, which must be there. */
    void click(int id) {
        View view = shown(id);
        if (view == null) {
            throw new AssertionError("not shown: " + activity.getResources().getResourceName(id));
        }
        view.performClick();
        idleFor(200);
    }

    /** The shown view with this id in the activity's window, or null. */
    View shown(int id) {
        return find(activity.getWindow().getDecorView(), id);
    }

    private static View find(View view, int id) {
        // isShown also needs every ancestor visible, so views in hidden layouts never match.
        if (view.getId() == id && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Last child first: later children draw on top, so a view laid over another is found
            // first.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View found = find(group.getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
