package com.evveza.common.ui.mvp;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * The presenter of a YL screen: ui is the screen, model its YLModel (made from the second type
 * argument, with a no-arg constructor). The screen calls initIntentData() before its views are
 * made and initData() after.
 */
public class YLPresenter<U, M> {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public U ui;
    public M model;

    /** Reads the screen's arguments or intent. */
    protected void initIntentData() {
    }

    /** Starts loading once the views exist. */
    protected void initData() {
    }

    /** Runs on the main thread while the screen is still there. */
    public void doUI(Runnable runnable) {
        MAIN.post(() -> {
            if (isUiAlive()) {
                runnable.run();
            }
        });
    }

    private boolean isUiAlive() {
        Object u = ui;
        if (u instanceof Fragment) {
            return ((Fragment) u).isAdded();
        }
        if (u instanceof Activity) {
            return !((Activity) u).isFinishing() && !((Activity) u).isDestroyed();
        }
        return u != null;
    }

    void onDestroy() {
        if (model instanceof YLModel) {
            ((YLModel<?>) model).onDestroy();
        }
    }

    /**
     * Makes the presenter that the screen class declares as its type argument (of base), with its
     * ui and model set.
     */
    @SuppressWarnings("unchecked")
    static <P extends YLPresenter<?, ?>> P create(Object screen, Class<?> base) {
        Class<?> presenterClass = typeArgument(screen.getClass(), base, 0);
        if (presenterClass == null) {
            return null;
        }
        try {
            P presenter = (P) presenterClass.getDeclaredConstructor().newInstance();
            ((YLPresenter<Object, Object>) presenter).ui = screen;
            Class<?> modelClass = typeArgument(presenterClass, YLPresenter.class, 1);
            if (modelClass != null) {
                Object model = modelClass.getDeclaredConstructor().newInstance();
                if (model instanceof YLModel) {
                    ((YLModel<Object>) model).presenter = presenter;
                }
                ((YLPresenter<Object, Object>) presenter).model = model;
            }
            return presenter;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot make " + presenterClass.getName(), e);
        }
    }

    /** The class given as type argument index of base, somewhere up the hierarchy of type. */
    private static Class<?> typeArgument(Class<?> type, Class<?> base, int index) {
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            Type sup = c.getGenericSuperclass();
            if (sup instanceof ParameterizedType && ((ParameterizedType) sup).getRawType() == base) {
                Type arg = ((ParameterizedType) sup).getActualTypeArguments()[index];
                if (arg instanceof Class) {
                    return (Class<?>) arg;
                }
                if (arg instanceof ParameterizedType) {
                    return (Class<?>) ((ParameterizedType) arg).getRawType();
                }
                return null;
            }
        }
        return null;
    }
}
