// Stands in for the com.lrz.multi config-store library (MultiProcessStore): hands on to MultiData.
package com.lrz.multi;

public final class MultiProcessStore {

    public static final MultiProcessStore INSTANCE = new MultiProcessStore();

    private MultiProcessStore() {
    }

    public <T> T get(Class<T> type) {
        return MultiData.DATA.get(type);
    }
}
