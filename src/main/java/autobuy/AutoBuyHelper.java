package autobuy;

import android.content.Context;

/**
 * Chapter buying after a payment: the page that started a purchase registers its callback here,
 * and a successful payment (Alipay, Play Billing, a web page) hands on to it once.
 */
public class AutoBuyHelper {

    /** The page that waits for a payment to finish the purchase. */
    public interface AutoBuyCallback {
        void onPaySuccess();
    }

    private static AutoBuyCallback callback;
    /** Set by startBuy(.., true): the waiting page stays registered and buys the next chapters too. */
    private static boolean keepBuying;
    /** What a page runs when the payment it started succeeds (runWithAutoBuy). */
    private static Runnable payAction;

    private AutoBuyHelper() {
    }

    /** type: where the purchase started (2 the reader's paying page); a later call replaces the callback. */
    public static synchronized void setCallback(int type, AutoBuyCallback autoBuyCallback) {
        callback = autoBuyCallback;
        keepBuying = false;
    }

    /**
     * Runs the action when the payment just started succeeds (onPaySuccess), once; a later call
     * replaces an action still waiting.
     */
    public static synchronized void runWithAutoBuy(Runnable action) {
        payAction = action;
    }

    /**
     * Buys now, with coins already there: the waiting page (else the context, when it is one) is
     * told to finish its purchase. autoBuy: the page stays registered, so that the next payment
     * or buy goes on to it too; otherwise it is told once.
     */
    public static void startBuy(Context context, boolean autoBuy) {
        AutoBuyCallback waiting;
        synchronized (AutoBuyHelper.class) {
            waiting = callback;
            if (waiting == null && context instanceof AutoBuyCallback) {
                waiting = (AutoBuyCallback) context;
            }
            keepBuying = autoBuy;
            callback = autoBuy ? waiting : null;
        }
        if (waiting != null) {
            waiting.onPaySuccess();
        }
    }

    /** The payment succeeded: the waiting page, if any, is told (once unless it auto-buys), then the page's action runs. */
    public static void onPaySuccess() {
        AutoBuyCallback waiting;
        Runnable action;
        synchronized (AutoBuyHelper.class) {
            waiting = callback;
            if (!keepBuying) callback = null;
            action = payAction;
            payAction = null;
        }
        if (waiting != null) {
            waiting.onPaySuccess();
        }
        if (action != null) {
            action.run();
        }
    }
}
