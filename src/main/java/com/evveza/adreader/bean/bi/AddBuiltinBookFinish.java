/*
 * Records the outcome of adding the built-in books: a success flag, a message and two modes, on
 * top of the common report fields.
 */
package com.evveza.adreader.bean.bi;

import com.evveza.adreader.bean.bi.base.Base;

/**
 * Result of adding the built-in books to the shelf.
 */
public class AddBuiltinBookFinish extends Base {
    /**
     * mode is public and has no setter, unlike eMode below, so callers assign it directly.
     */
    public int mode;
    private int eMode;
    private boolean result;
    private String msg;

    public void setEMode(int eMode) {
        this.eMode = eMode;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
