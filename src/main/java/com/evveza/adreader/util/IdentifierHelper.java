package com.evveza.adreader.util;

import android.content.Context;

import com.evveza.common.YYHandler;
import com.evveza.common.identifier.YYIdentifier;
import com.lrz.coroutine.Dispatcher;
import com.lrz.coroutine.handler.Coroutine;

/**
 * Looks up the device's advertising id off the main thread and hands it to the callback on the
 * main thread. The id is the system's OAID where the device publishes one, else "".
 */
public final class IdentifierHelper {

    public interface IdentifierCallback {
        void onIdentifier(String id);
    }

    private IdentifierHelper() {
    }

    public static void getIdentifier(Context context, IdentifierCallback callback) {
        Coroutine.execute(Dispatcher.IO, () -> {
            String id = YYIdentifier.getDeviceOaid();
            String result = id == null ? "" : id;
            YYHandler.getInstance().runOnUi(() -> callback.onIdentifier(result));
        });
    }
}
