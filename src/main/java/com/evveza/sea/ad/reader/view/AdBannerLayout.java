package com.evveza.sea.ad.reader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.evveza.sea.ad.R;
import com.evveza.sea.ad.reader.handle.read.ReadBannerHandle;
import com.evveza.sea.ad.reader.view.cover.AdRemoveCoverView;
import com.evveza.sea.ad.reader.view.page.YYReadPageBannerContainer;

/**
 * The reader's banner area (banner_root_container): the banner container, the slogan and the
 * remove cover. It moves sideways with a page flip (setMoveX) and holds the banner's change
 * countdown while it is hidden.
 */
public class AdBannerLayout extends FrameLayout {
    ReadBannerHandle bannerHandle;
    AdRemoveCoverView removeCover;

    public AdBannerLayout(@NonNull Context context) {
        super(context);
    }

    public AdBannerLayout(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // 绑定Banner：移除遮罩先收到容器的触摸
    public void setBannerHandle(ReadBannerHandle handle) {
        this.bannerHandle = handle;
        YYReadPageBannerContainer container = findViewById(R.id.ad_container_banner);
        removeCover = findViewById(R.id.reader_ad_banner_remove);
        if (container != null && removeCover != null) {
            container.setChildView(removeCover);
        }
    }

    public void setRemoveListener(AdRemoveCoverView.RemoveListener listener) {
        if (removeCover == null) {
            removeCover = findViewById(R.id.reader_ad_banner_remove);
        }
        if (removeCover != null) {
            removeCover.setRemoveListener(listener);
        }
    }

    /**
     * Shifts the banner by a fraction of its width: 0 in place, 1 one width to the right, -1 to
     * the left.
     */
    public void setMoveX(float moveX) {
        setTranslationX(moveX * getWidth());
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (changedView != this || bannerHandle == null) {
            return;
        }
        // A hidden banner does not change its ad.
        if (visibility == VISIBLE) {
            bannerHandle.resumeTimer();
        } else {
            bannerHandle.pauseTimer();
        }
    }
}
