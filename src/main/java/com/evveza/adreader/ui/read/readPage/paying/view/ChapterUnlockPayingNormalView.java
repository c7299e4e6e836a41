/*
 * A paywall for paid chapters. It shows price and balance, an auto-subscribe checkbox, a pay
 * button, and optional rows for unlocking by video and by VIP. applyTheme paints the panel for a
 * skin type. bindPayInfo fills the text from the chapter's pay info, decides which rows are
 * visible, logs show events through StatManager, and attaches the pay button's listener. onClick
 * checks for double taps and the host activity's mode gate, then toggles the checkbox or forwards
 * the action to the PayingActionListener set with setListener.
 */
package com.evveza.adreader.ui.read.readPage.paying.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evveza.adreader.R;
import com.evveza.adreader.activity.ReadActivity;
import com.evveza.adreader.bean.chapter.DLChapterPayInfo;
import com.evveza.adreader.service.db.StatManager;
import com.evveza.adreader.ui.read.readPage.paging.Chapter;
import com.evveza.adreader.ui.read.readPage.paying.PayingActionListener;
import com.evveza.common.ClickUtil;

import java.util.HashMap;

/**
 * Acts as the click listener for its own rows, so onClick tells the actions apart by view id.
 */
public class ChapterUnlockPayingNormalView extends RelativeLayout implements View.OnClickListener {

    LinearLayout subscribeLayout;
    View payingContainer;
    TextView promptText;
    TextView priceText;
    TextView balanceText;
    CheckBox selectIcon;
    TextView subscribeText;
    TextView payButton;
    TextView videoText;
    TextView buyVipText;
    View payingVideoLayout;

    /**
     * May be null. Actions that depend on it are then ignored, but the checkbox toggle and its
     * tracking still run.
     */
    private PayingActionListener listener;

    public ChapterUnlockPayingNormalView(Context context) {
        this(context, null);
    }

    public ChapterUnlockPayingNormalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.chapter_unlock_paying_normal, this);
        subscribeLayout = findViewById(R.id.ll_subscribe);
        payingContainer = findViewById(R.id.paying_container);
        promptText = findViewById(R.id.paying_prompt);
        priceText = findViewById(R.id.paying_price);
        balanceText = findViewById(R.id.paying_balance);
        selectIcon = findViewById(R.id.iv_select_icon);
        subscribeText = findViewById(R.id.tv_subscribe);
        payButton = findViewById(R.id.bt_paying_button);

        videoText = findViewById(R.id.tv_paying_video);
        buyVipText = findViewById(R.id.tv_buy_vip);
        payingVideoLayout = findViewById(R.id.ll_paying_video);

        // The video and VIP rows plus the subscribe row get their listener here, and the pay
        // button only in bindPayInfo.
        findViewById(R.id.ll_paying_video).setOnClickListener(this);
        findViewById(R.id.ll_paying_vip).setOnClickListener(this);
        subscribeLayout.setOnClickListener(this);
    }

    /**
     * Checks for null before casting to RelativeLayout.LayoutParams. Any exception is printed and
     * the margin stays unchanged.
     */
    public void setContentTopMargin(int top) {
        try {
            if (payingContainer != null) {
                LayoutParams params = (LayoutParams) payingContainer.getLayoutParams();
                params.topMargin = top;
                payingContainer.setLayoutParams(params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param skinType 当前选中的主题类型
     */
    public void applyTheme(int skinType) {
        // Zero defaults stay for any skin type not listed below. The else branch sets only the
        // stroke on the video row.
        int bg = 0;
        int textColor = 0;
        int priceColor = 0;
        int buttonTextColor = 0;
        int videoTextColor = 0;
        int videoBackgroundStroke = R.drawable.shape_stroke_read_pay_bg_night;
        int buttonColor = R.drawable.shape_gradient_read_pay_bg;
        int checkBoxIcon = 0;
        if (skinType == 1) {
            bg = R.drawable.vector_pay_bg_green;
            textColor = 0xFF4E5744;
            priceColor = 0XFF262C1F;
            buttonTextColor = 0xFFFFFFFF;
            videoTextColor = getResources().getColor(R.color.color_theme);
            videoBackgroundStroke = R.drawable.shape_stroke_read_pay_bg;
            buttonColor = R.drawable.shape_gradient_read_pay_bg;
            checkBoxIcon = R.drawable.setting_checkbox_selector_green;
        } else if (skinType == 2 || skinType == 7) {
            bg = R.drawable.vector_pay_bg_parchment;
            textColor = 0xFF716145;
            priceColor = 0XFF462E0C;
            buttonTextColor = 0xFFFFFFFF;
            videoTextColor = getResources().getColor(R.color.color_theme);
            videoBackgroundStroke = R.drawable.shape_stroke_read_pay_bg;
            buttonColor = R.drawable.shape_gradient_read_pay_bg;
            checkBoxIcon = R.drawable.setting_checkbox_selector_parchment;
        } else if (skinType == 3) {
            bg = R.drawable.vector_pay_bg_gray;
            textColor = 0xFF666666;
            priceColor = 0XFF222222;
            buttonTextColor = 0xFFFFFFFF;
            videoTextColor = getResources().getColor(R.color.color_theme);
            videoBackgroundStroke = R.drawable.shape_stroke_read_pay_bg;
            buttonColor = R.drawable.shape_gradient_read_pay_bg;
            checkBoxIcon = R.drawable.setting_checkbox_selector_gray;
        } else if (skinType == 4 || skinType == 8) {
            bg = R.drawable.vector_pay_bg_pink;
            textColor = 0xFF9F5F57;
            priceColor = 0XFF4D1A23;
            buttonTextColor = 0xFFFFFFFF;
            videoTextColor = getResources().getColor(R.color.color_theme);
            videoBackgroundStroke = R.drawable.shape_stroke_read_pay_bg;
            buttonColor = R.drawable.shape_gradient_read_pay_bg;
            checkBoxIcon = R.drawable.setting_checkbox_selector_pink;
        } else if (skinType == 5) {
            bg = R.drawable.vector_pay_bg_brown;
            textColor = 0xFF988D88;
            priceColor = 0XFFB4A79F;
            buttonTextColor = 0xFFB2B2B2;
            videoTextColor = 0xFFD34747;
            videoBackgroundStroke = R.drawable.shape_stroke_read_pay_bg_night;
            buttonColor = R.drawable.shape_gradient_read_pay_bg_brown;
            checkBoxIcon = R.drawable.setting_checkbox_selector_brown;
        } else if (skinType == 6) {
            bg = R.drawable.vector_pay_bg_night;
            textColor = 0xFF565656;
            priceColor = 0XFF707070;
            buttonTextColor = 0xFF7F7F7F;
            videoTextColor = 0XFFA84141;
            videoBackgroundStroke = R.drawable.shape_stroke_read_pay_bg_night;
            buttonColor = R.drawable.shape_gradient_read_pay_bg_night;
            checkBoxIcon = R.drawable.setting_checkbox_selector_night;
        } else {
            videoBackgroundStroke = R.drawable.shape_stroke_read_pay_bg;
        }
        // The video colour is also used for the VIP text, so the two rows always change colour
        // together.
        payingContainer.setBackgroundResource(bg);
        promptText.setTextColor(textColor);
        subscribeText.setTextColor(textColor);
        priceText.setTextColor(priceColor);
        balanceText.setTextColor(priceColor);
        payButton.setTextColor(buttonTextColor);
        payButton.setBackgroundResource(buttonColor);
        selectIcon.setBackgroundResource(checkBoxIcon);
        videoText.setTextColor(videoTextColor);
        payingVideoLayout.setBackgroundResource(videoBackgroundStroke);
        buyVipText.setTextColor(videoTextColor);
    }


    /**
     * isShowVideo true hides the video row whatever the pay info says. The chapter itself must be
     * non-null, since getPayInfo is called on it directly.
     */
    public void bindPayInfo(Chapter chapter, boolean isShowVideo) {
        DLChapterPayInfo chapterPayInfo = chapter.getPayInfo();

        // Without pay info nothing is updated, and the views keep whatever a previous bind put in
        // them.
        if (chapterPayInfo == null)
            return;

        final String priceStr = "价格: " + chapterPayInfo.getPrice() + "阅币";
        String balanceStr = "余额: " + chapterPayInfo.getBalance() + "阅币";

        priceText.setText(priceStr);
        balanceText.setText(balanceStr);

        // A price of zero or less hides both the price block and the subscribe row.
        if (chapterPayInfo.getPrice() <= 0) {
            findViewById(R.id.paying_price_container).setVisibility(View.GONE);
        } else {
            findViewById(R.id.paying_price_container).setVisibility(View.VISIBLE);
        }


        // Each bind checks auto-subscribe again, whatever the user chose before.
        selectIcon.setChecked(true);

        if (chapterPayInfo.getPrice() <= 0) {
            subscribeLayout.setVisibility(View.GONE);
        } else {
            subscribeLayout.setVisibility(View.VISIBLE);
            StatManager.getInstance().trackEvent("12-11-10", "show", new HashMap<>());
        }

        //设置订阅文本
        if (chapter.getPayInfo().getBalance() >= chapter.getPayInfo().getPrice()) {
            // Balance 60 against price 50 gives the plain subscribe label. Balance 30 against 50
            // takes the recharge label below, and each case logs its own show event.
            payButton.setText("订阅本章");
            StatManager.getInstance().trackEvent("12-11-7", "show", new HashMap<>());
        } else {
            payButton.setText("充值订阅本章");
            StatManager.getInstance().trackEvent("12-11-6", "show", new HashMap<>());
        }

        // The listener is set on each bind, which is harmless because it always replaces the same
        // instance.
        payButton.setOnClickListener(this);


        // Remaining video unlocks, e.g. unlockTotal 5 and unlockUsed 2 give 3, which the label
        // shows along with unlockPer chapters per view.
        int mTime = chapterPayInfo.getUnlockTotal() - chapterPayInfo.getUnlockUsed();

        String adStr = "观看视频兑换" + chapterPayInfo.getUnlockPer() + "章内容（剩余" + mTime + "次）";

        // All three must hold, so a total of 0 or a used count that has reached the total hides
        // the row.
        if (chapterPayInfo.getIsOpenVideo() == 1 && mTime > 0 && !isShowVideo) {
            findViewById(R.id.ll_paying_video).setVisibility(View.VISIBLE);
            videoText.setText(adStr);
            StatManager.getInstance().trackEvent("12-11-4", "show", new HashMap<>());
        } else {
            findViewById(R.id.ll_paying_video).setVisibility(View.GONE);
        }


        // Only the value 1 shows the VIP row and logs its show event. Any other value hides it.
        if (chapterPayInfo.getIsVipFree() == 1) {
            findViewById(R.id.ll_paying_vip).setVisibility(View.VISIBLE);
            StatManager.getInstance().trackEvent("12-11-5", "show", new HashMap<>());
        } else {
            findViewById(R.id.ll_paying_vip).setVisibility(View.GONE);
        }

    }


    @Override
    public void onClick(View v) {
        // A fast repeat tap is dropped before any state changes or callbacks.
        if (ClickUtil.isFastDoubleClick()) return;
        // When hosted in ReadActivity, a true return from checkAndShowBaseModeDilog takes the
        // click, so no action runs.
        if (getContext() instanceof ReadActivity) {
            if (((ReadActivity) getContext()).checkAndShowBaseModeDilog()) {
                return;
            }
        }
        // Toggles first and then logs the event that matches the new state.
        if (v.getId() == R.id.ll_subscribe) {
            selectIcon.setChecked(!selectIcon.isChecked());

            if (selectIcon.isChecked()) {
                StatManager.getInstance().trackEvent("12-11-9", "click", new HashMap<>());
            } else {
                StatManager.getInstance().trackEvent("12-11-8", "click", new HashMap<>());
            }

        } else if (v.getId() == R.id.bt_paying_button) {
            // Passes the current checkbox state, so the listener knows whether to enable
            // auto-subscribe.
            if (listener != null)
                listener.onPayClick(selectIcon.isChecked());
        } else if (v.getId() == R.id.ll_paying_vip) {
            if (listener != null)
                listener.onVipClick();
        } else if (v.getId() == R.id.ll_paying_video) {
            // Always sends mode 1, unlike the free-book view, which sends a stored mode.
            if (listener != null)
                listener.onRewardClick(false, 1);
        }
    }

    /**
     * Replaces any earlier listener. Until it is set, pay, VIP and video taps have no effect.
     */
    public void setListener(PayingActionListener listener) {
        this.listener = listener;
    }
}
