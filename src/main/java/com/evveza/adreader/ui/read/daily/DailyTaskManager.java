package com.evveza.adreader.ui.read.daily;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the reader screens registered for the daily reading task, without keeping them alive. A
 * screen registered twice is kept once.
 */
public final class DailyTaskManager {
    private static final List<WeakReference<DailyCallback>> callbacks = new ArrayList<>();

    private DailyTaskManager() {
    }

    public static synchronized void register(DailyCallback callback) {
        Iterator<WeakReference<DailyCallback>> it = callbacks.iterator();
        while (it.hasNext()) {
            DailyCallback held = it.next().get();
            if (held == null) {
                it.remove();
            } else if (held == callback) {
                return;
            }
        }
        callbacks.add(new WeakReference<>(callback));
    }
}
