package language;

import com.evveza.common.util.LanguageUtil;
import com.lrz.coroutine.Dispatcher;
import com.lrz.coroutine.handler.Coroutine;

import java.util.ArrayList;
import java.util.List;

/**
 * Prepares the traditional-Chinese conversion (LanguageUtil's converter, slow to build) off the
 * main thread. Callbacks run on the worker thread once it is ready (at once when it already is);
 * callers switch to the UI thread themselves.
 */
public class TraditionalLanguageHelper {
    // a text with characters that differ between the two scripts
    private static final String SAMPLE = "简体中文阅读";

    private static boolean ready;
    private static boolean loading;
    private static final List<Runnable> pending = new ArrayList<>();

    /** Startup in traditional mode: runs the callback once the conversion is ready. */
    public static void load(Runnable callback) {
        init(callback);
    }

    /** Prepares the conversion if needed, then runs the callback. */
    public static void init(Runnable callback) {
        synchronized (TraditionalLanguageHelper.class) {
            if (!ready) {
                if (callback != null) {
                    pending.add(callback);
                }
                if (!loading) {
                    loading = true;
                    Coroutine.execute(Dispatcher.IO, TraditionalLanguageHelper::prepare);
                }
                return;
            }
        }
        if (callback != null) {
            callback.run();
        }
    }

    public static boolean isReady() {
        synchronized (TraditionalLanguageHelper.class) {
            return ready;
        }
    }

    /** Forgets the prepared state; the next init prepares again. */
    public static void release() {
        synchronized (TraditionalLanguageHelper.class) {
            if (!loading) {
                ready = false;
            }
        }
    }

    private static void prepare() {
        try {
            // builds and warms the converter that getRealStr uses
            LanguageUtil.getCNStr(LanguageUtil.getRealStr(SAMPLE));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        List<Runnable> callbacks;
        synchronized (TraditionalLanguageHelper.class) {
            loading = false;
            ready = true;
            callbacks = new ArrayList<>(pending);
            pending.clear();
        }
        for (Runnable r : callbacks) {
            r.run();
        }
    }
}
