package touch;

import android.view.MotionEvent;

/**
 * A view that watches the touches of an ad container (YYReadPageBannerContainer hands it every
 * touch first, with its own size and window location) and reports a close gesture.
 */
public interface TouchDispatcher {

    void dispatch(MotionEvent event, int width, int height, int[] locationInWindow, OnCloseListener listener);

    interface OnCloseListener {
        void onClose(TouchDispatcher dispatcher);
    }
}
