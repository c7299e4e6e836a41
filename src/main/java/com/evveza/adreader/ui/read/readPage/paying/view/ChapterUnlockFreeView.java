/*
 * A paywall panel for chapters of free books that offers a reward action, an automatic reward
 * playback row with a cancel link, and a link to VIP. The constructor inflates the layout, binds
 * its views and sends every click to one PayingActionListener, which the caller sets through
 * setUnlockListener. The caller fills in the text with setRewardTip and setAutoText, shows or
 * hides the auto row, and changes colours and images with applyTheme. The reward mode passed with
 * setRewardTip is stored and handed back to the listener when the reward button is clicked.
 */
package com.evveza.adreader.ui.read.readPage.paying.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.evveza.adreader.R;
import com.evveza.adreader.service.db.AppSettingsStore;
import com.evveza.adreader.ui.read.readPage.paying.PayingActionListener;
import com.evveza.adreader.util.cache.CacheManager;
import com.evveza.common.ui.recycle.inter.OnTimeClickListener;

/*
    模块：章节解锁View
    功能：免费书籍的章节解锁界面
 */
public class ChapterUnlockFreeView extends RelativeLayout {
    /**
     * Gets every click from the panel. It may be null: each handler checks it, so clicks before
     * setUnlockListener do nothing.
     */
    PayingActionListener unlockListener;

    View rootContainer;             //根容器
    TextView rewardTipText;         //奖励提示按钮
    ViewGroup payingGroup;          //解锁根布局
    ImageView tipImage;             //提示图片
    TextView tipText;               //提示文本
    ImageView tipLeftImage;         //提示左图
    ImageView tipRightImage;        //提示右图
    CardView autoPlayContainer;     //自动播放容器
    TextView autoText;              //自动播放文本
    TextView vipText;               //VIP跳转文本
    TextView autoCancelText;        //自动播放关闭文本
    /**
     * Set by setRewardTip and passed to onRewardClick unchanged. If setRewardTip is never called,
     * clicks report mode 1.
     */
    int rewardMode = 1;

    public ChapterUnlockFreeView(Context context) {
        this(context, null);
    }

    public ChapterUnlockFreeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflates into this view as parent, so the findViewById lookups below search the inflated
        // layout.
        LayoutInflater.from(context).inflate(R.layout.chapter_unlock_free, this);

        rootContainer = findViewById(R.id.free_root_container);

        rewardTipText = findViewById(R.id.free_book_pay_tip_reward);

        payingGroup = findViewById(R.id.free_book_paying_group);

        tipImage = findViewById(R.id.free_book_pay_tip_img);

        tipText = findViewById(R.id.free_book_pay_tip_text);

        tipLeftImage = findViewById(R.id.free_book_pay_tip_text_left);

        tipRightImage = findViewById(R.id.free_book_pay_tip_text_right);

        autoPlayContainer = findViewById(R.id.auto_play_container);

        autoText = findViewById(R.id.free_book_auto_text);

        vipText = findViewById(R.id.free_book_vip);

        autoCancelText = findViewById(R.id.free_book_auto_cancel);

        // Finds the VIP view by id again instead of using vipText. Both refer to the same view, so
        // the listener lands on the visible link.
        findViewById(R.id.free_book_vip).setOnClickListener(new OnTimeClickListener() {
            @Override
            public void onTimeClick(View v) {
                if (unlockListener != null)
                    unlockListener.onVipClick();

            }
        });

        // Sends false with the mode most recently stored by setRewardTip.
        rewardTipText.setOnClickListener(new OnTimeClickListener() {
            @Override
            public void onTimeClick(View v) {
                if (unlockListener != null)
                    unlockListener.onRewardClick(false, rewardMode);

            }
        });

        autoCancelText.setOnClickListener(new OnTimeClickListener() {
            @Override
            public void onTimeClick(View v) {
                if (unlockListener != null)
                    unlockListener.onAutoRewardCancel();

            }
        });

        // With no cached VIP info the link stays visible. Otherwise isNormalReadVip, given the
        // stored VIP flag, decides. This runs only once here, so later changes to VIP status don't
        // update the link.
        boolean canOpenVip = true;
        if (CacheManager.getInstance().getVipInfo() != null) {
            canOpenVip = CacheManager.getInstance().getVipInfo().isNormalReadVip(AppSettingsStore.isVip());
        }

        vipText.setVisibility(canOpenVip ? VISIBLE : GONE);
    }

    /**
     * Casts to RelativeLayout.LayoutParams. If the cast or update throws, the trace is printed and
     * the margin stays as it was.
     */
    public void setContentTopMargin(int top) {
        try {
            LayoutParams params = (LayoutParams) rootContainer.getLayoutParams();
            params.topMargin = top;
            rootContainer.setLayoutParams(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only this method checks autoText for null. The other setters assume the layout contains all
     * of its views.
     */
    public void setAutoText(String autoText) {
        if (this.autoText != null) {
            this.autoText.setText(autoText);
        }
    }

    //设置奖励提示信息
    public void setRewardTip(String tip, int rewardMode) {
        // Replaces the mode that reward clicks send, e.g. setRewardTip(tip, 2) makes the next
        // click call onRewardClick(false, 2).
        rewardTipText.setText(tip);
        this.rewardMode = rewardMode;
    }

    //解锁界面主题适配
    public void applyTheme(int themeId) {
        // Starts from the default palette. Ids 1, 3 and 4 change only the background, and any
        // other id outside 5 and 6 keeps every default.
        int textColor = getResources().getColor(R.color.color_716145);
        int vipColor = getResources().getColor(R.color.color_D6710F);
        int autoContainerColor = getResources().getColor(R.color.color_white);
        int autoTextColor = getResources().getColor(R.color.color_666666);
        int autoCancelTextColor = getResources().getColor(R.color.color_fd454a);
        int tipImg = R.mipmap.module_free_book_paying_view_tip_img;
        int leftImg = R.mipmap.module_free_book_paying_view_left_img;
        int rightImg = R.mipmap.module_free_book_paying_view_right_img;
        int rewardDrawable = R.drawable.module_free_book_paying_reward_button;
        int rewardTextColor = 0xFFFFFFFF;
        int vipDrawable = R.drawable.module_free_book_paying_view_arrow;
        int bgDrawable = R.drawable.module_free_book_paying_background;
        if (themeId == 1) {
            bgDrawable = R.drawable.module_free_book_paying_background_green;
        } else if (themeId == 3) {
            bgDrawable = R.drawable.module_free_book_paying_background_gray;
        } else if (themeId == 4) {
            bgDrawable = R.drawable.module_free_book_paying_background_pink;
        } else if (themeId == 5) {
            // The brown theme replaces every colour and image, as does the night theme below, so
            // the panel matches the darker page.
            bgDrawable = R.drawable.module_free_book_paying_background_brown;
            tipImg = R.mipmap.module_free_book_paying_view_tip_img_brown;
            textColor = getResources().getColor(R.color.color_AE9974);
            leftImg = R.mipmap.module_free_book_paying_view_left_img_brown;
            rightImg = R.mipmap.module_free_book_paying_view_right_img_brown;
            rewardDrawable = R.drawable.module_free_book_paying_reward_button_brown;
            rewardTextColor = getResources().getColor(R.color.color_B2B2B2);
            vipColor = getResources().getColor(R.color.color_A4662A);
            vipDrawable = R.drawable.module_free_book_paying_view_arrow_brown;
            autoContainerColor = getResources().getColor(R.color.color_514941);
            autoTextColor = getResources().getColor(R.color.color_b4a79f);
            autoCancelTextColor = getResources().getColor(R.color.color_C25B5B);
        } else if (themeId == 6) {
            bgDrawable = R.drawable.module_free_book_paying_background_night;
            tipImg = R.mipmap.module_free_book_paying_view_tip_img_night;
            textColor = getResources().getColor(R.color.color_625133);
            leftImg = R.mipmap.module_free_book_paying_view_left_img_night;
            rightImg = R.mipmap.module_free_book_paying_view_right_img_night;
            rewardDrawable = R.drawable.module_free_book_paying_reward_button_night;
            rewardTextColor = getResources().getColor(R.color.color_7F7F7F);
            vipColor = getResources().getColor(R.color.color_734518);
            vipDrawable = R.drawable.module_free_book_paying_view_arrow_night;
            autoContainerColor = getResources().getColor(R.color.color_2C2C2C);
            autoTextColor = getResources().getColor(R.color.color_707070);
            autoCancelTextColor = getResources().getColor(R.color.color_933e3e);
        }
        // Every view is set on each call, so switching from theme 6 back to 1 also restores the
        // default colours and images.
        payingGroup.setBackgroundResource(bgDrawable);
        tipImage.setBackgroundResource(tipImg);
        tipText.setTextColor(textColor);
        tipLeftImage.setBackgroundResource(leftImg);
        tipRightImage.setBackgroundResource(rightImg);
        rewardTipText.setTextColor(rewardTextColor);
        rewardTipText.setBackgroundResource(rewardDrawable);
        vipText.setTextColor(vipColor);
        // Puts the arrow at the end side and keeps the other three drawable slots empty.
        vipText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, vipDrawable, 0);
        autoPlayContainer.setCardBackgroundColor(autoContainerColor);
        autoText.setTextColor(autoTextColor);
        autoCancelText.setTextColor(autoCancelTextColor);
    }

    /**
     * Null-checked like setAutoText. GONE removes the auto row from the layout instead of leaving
     * an empty space.
     */
    public void setShowAutoRewardView(boolean isShow) {
        if (autoPlayContainer != null) {
            autoPlayContainer.setVisibility(isShow ? VISIBLE : GONE);
        }
    }

    /**
     * Replaces any earlier listener, and passing null turns all click callbacks off.
     */
    public void setUnlockListener(PayingActionListener unlockListener) {
        this.unlockListener = unlockListener;
    }

}
