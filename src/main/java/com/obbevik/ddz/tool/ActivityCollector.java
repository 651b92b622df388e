/*
 * Keeps a static, process-wide list of weak references to activities. add fills it, remove empties
 * it, and finishAll closes every activity still alive. Weak references let a destroyed activity be
 * garbage-collected even if remove is never called for it.
 */
package com.obbevik.ddz.tool;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds every open BaseActivity by weak reference, so finishAll can close the whole app.
 */
public class ActivityCollector {

    private static final List<WeakReference<Activity>> activities = new ArrayList<>();

    public static void add(WeakReference<Activity> weakRefActivity) {
        activities.add(weakRefActivity);
    }

    public static void remove(WeakReference<Activity> weakRefActivity) {
        // WeakReference does not override equals, so removal matches by identity. Callers must
        // pass the same reference object they added.
        activities.remove(weakRefActivity);
    }

    /**
     * Finishes every activity still held and not already finishing. Each finished activity removes
     * itself in onDestroy, so the loop walks a copy.
     */
    public static void finishAll() {
        for (WeakReference<Activity> weakRefActivity : new ArrayList<>(activities)) {
            // A reference whose activity has been collected gives null and is skipped.
            Activity activity = weakRefActivity == null ? null : weakRefActivity.get();
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
