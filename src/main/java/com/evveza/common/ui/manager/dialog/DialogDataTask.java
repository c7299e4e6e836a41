package com.evveza.common.ui.manager.dialog;

/**
 * A DialogTask carrying the data its dialog shows. One task may be reused: its data is replaced
 * before each post.
 */
public abstract class DialogDataTask<T> extends DialogTask {
    private T data;

    public void setData(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }
}
