package com.fenvabex.fm.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Repeating tasks on the main thread, one per tag: the first tick comes at once, then one every
 * interval until the tag is cancelled.
 */
public class AdTimerUtils {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    /**
     * Keys use equals and hashCode, so equal tags share one task slot. A new task for a tag
     * replaces the old one.
     */
    private static final Map<Object, Runnable> TASKS = new HashMap<>();

    public interface AdNext {
        /**
         * @param n ticks before this one
         */
        void onTick(long n);
    }

    public static boolean intervalTaskRunning(Object tag) {
        return TASKS.containsKey(tag);
    }

    /**
     * Replaces the tag's running task, if any.
     */
    public static void timerInterval(Object tag, final int seconds, final AdNext next) {
        cancelByTag(tag);
        Runnable task = new Runnable() {
            private long n = 0;

            @Override
            public void run() {
                // The repost happens before onTick, so onTick can cancel its own tag and
                // removeCallbacks drops this repost. With seconds of 0 the task reposts at once,
                // on every loop.
                HANDLER.postDelayed(this, seconds * 1000L);
                // Ticks at 0, seconds, and 2 × seconds report n as 0, 1 and 2.
                next.onTick(n++);
            }
        };
        TASKS.put(tag, task);
        HANDLER.post(task);
    }

    public static void cancelByTag(Object tag) {
        Runnable task = TASKS.remove(tag);
        if (task != null) {
            HANDLER.removeCallbacks(task);
        }
    }
}
