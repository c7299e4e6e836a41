package adview;

import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

import com.evveza.sea.ad.base.response.base.render.AdRenderItem;

/**
 * A view that shows one loaded ad (the ad layer's, not the network's AdView): it is attached to a
 * parent, follows the page's lifecycle and carries a display state.
 */
public interface AdView {

    /** Adds the ad's view to the parent. */
    void attach(ViewGroup viewGroup);

    boolean isAvailable();

    boolean isFullScreen();

    void onStateChanged(int state);

    void onFocusChanged(boolean hasFocus, int state);

    /** The view's bounds on screen. */
    RectF getScreenRect();

    int getState();

    void setState(int state);

    View getView();

    /** The ad shown in this view. */
    AdRenderItem getRenderItem();

    void onStart();

    void onStop();

    void onShow();

    void onHide();

    void onPause();

    void onResume();

    void onDestroy();
}
