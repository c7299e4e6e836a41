// Stands in for the com.lrz.multi config-store library (MultiData): not served by any registry.
// Own code, only the members the app uses: get(Class) hands out one instance per config class.
package com.lrz.multi;

import java.lang.reflect.Constructor;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The one store of config objects, reached as DATA or INSTANCE (MultiProvider and
 * MultiProcessStore hand on to it). get(Class) gives the same instance of a class every time,
 * made with its no-argument constructor. The config classes keep their own values: each getter
 * reads and each setter writes the app's key-value store, so values last across starts.
 */
public final class MultiData {

    public static final MultiData DATA = new MultiData();
    public static final MultiData INSTANCE = DATA;

    private final ConcurrentHashMap<Class<?>, Object> configs = new ConcurrentHashMap<>();

    private MultiData() {
    }

    public <T> T get(Class<T> type) {
        return type.cast(configs.computeIfAbsent(type, MultiData::create));
    }

    private static Object create(Class<?> type) {
        try {
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(type.getName() + " needs a no-argument constructor", e);
        }
    }
}
