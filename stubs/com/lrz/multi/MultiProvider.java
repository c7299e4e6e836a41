// Stands in for the com.lrz.multi config-store library (MultiProvider): hands on to MultiData.
package com.lrz.multi;

public final class MultiProvider {

    public static final MultiProvider INSTANCE = new MultiProvider();

    private MultiProvider() {
    }

    public <T> T get(Class<T> type) {
        return MultiData.DATA.get(type);
    }
}
