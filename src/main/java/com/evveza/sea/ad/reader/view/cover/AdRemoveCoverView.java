package com.evveza.sea.ad.reader.view.cover;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import touch.TouchDispatcher;

/**
 * The "remove ads" label laid over a reader ad. The ad's view may take the touches, so the ad's
 * container hands every touch to this view first (dispatch): a tap that starts and ends on it
 * calls the host's RemoveListener (which offers the ad-free ways) and is reported to the container
 * as a close.
 */
public class AdRemoveCoverView extends TextView implements TouchDispatcher {

    /** The host's answer to a tap on the cover. */
    public interface RemoveListener {
        void onRemoveAd();
    }

    private RemoveListener removeListener;
    private final int[] location = new int[2];
    private boolean pressed;

    public AdRemoveCoverView(Context context) {
        super(context);
    }

    public AdRemoveCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRemoveListener(RemoveListener removeListener) {
        this.removeListener = removeListener;
    }

    @Override
    public void dispatch(MotionEvent event, int width, int height, int[] locationInWindow, OnCloseListener listener) {
        if (getVisibility() != VISIBLE || getWidth() == 0) {
            pressed = false;
            return;
        }
        // The event is in the container's coordinates; the container's window location turns it
        // into window coordinates, where the cover's own bounds are checked.
        float x = event.getX();
        float y = event.getY();
        boolean inside = x >= 0 && x <= width && y >= 0 && y <= height
                && isOnCover(locationInWindow[0] + x, locationInWindow[1] + y);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pressed = inside;
                break;
            case MotionEvent.ACTION_UP:
                if (pressed && inside) {
                    pressed = false;
                    if (removeListener != null) {
                        removeListener.onRemoveAd();
                    }
                    if (listener != null) {
                        listener.onClose(this);
                    }
                }
                pressed = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                pressed = false;
                break;
            default:
                break;
        }
    }

    private boolean isOnCover(float windowX, float windowY) {
        getLocationInWindow(location);
        return windowX >= location[0] && windowX < location[0] + getWidth()
                && windowY >= location[1] && windowY < location[1] + getHeight();
    }
}
