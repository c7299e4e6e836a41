/*
 * Builds the daily sign-in result dialog from the sign data. The data is set on the dialog's field
 * before it is shown, and its view setup turns each prize into text through prizeText. No state is
 * kept between calls; each shown dialog is a new one.
 */
package com.evveza.adreader.ui.main.welfare;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.evveza.adreader.R;
import com.evveza.adreader.view.dlg.base.BaseDialog;
import com.evveza.sea.ad.bean.sign.SignData;

import java.util.List;

/**
 * The welfare dialogs shown outside a dialog queue.
 */
public final class WelfareDialogs {

    private WelfareDialogs() {
    }

    /** The daily sign-in result: the prize of the level reached and the prizes of all levels. */
    public static void showSignDialog(FragmentManager fm, SignData signData) {
        // Without sign data no dialog is shown, since the view setup reads it unconditionally.
        if (signData == null) {
            return;
        }
        SignDialog dialog = new SignDialog();
        dialog.signData = signData;
        dialog.showSafely(fm, SignDialog.TAG);
    }

    /** "1天VIP" (prize type 1) or "30分钟免广告"; unit 1 day, 2 minute, else hour. */
    static String prizeText(SignData.Prize prize) {
        // For amount 30, unit 2 and type 2 this gives "30分钟免广告"; any unit other than 1 or 2, such
        // as 0, falls to hours.
        String unit = prize.getUnit() == 1 ? "天" : prize.getUnit() == 2 ? "分钟" : "小时";
        return prize.getAmount() + unit + (prize.getType() == 1 ? "VIP" : "免广告");
    }

    public static class SignDialog extends BaseDialog {
        static final String TAG = "WelfareSignResultDialog";
        SignData signData;

        @Override
        protected int getLayoutId() {
            return R.layout.dialog_welfare_sign_result;
        }

        @Override
        protected void initView(View view) {
            TextView prizeView = view.findViewById(R.id.sign_result_prize);
            TextView levelsView = view.findViewById(R.id.sign_result_levels);
            List<SignData.Prize> prizes = signData.getPrizes();
            // The level is 1-based: level 2 picks the prize at index 1, and a level of 0 or above
            // the prize count leaves the prize line unset.
            int level = signData.getLevelId();
            if (prizes != null && level >= 1 && level <= prizes.size()) {
                prizeView.setText("获得" + prizeText(prizes.get(level - 1)));
            }
            StringBuilder levels = new StringBuilder();
            if (prizes != null) {
                for (int i = 0; i < prizes.size(); i++) {
                    if (levels.length() > 0) {
                        levels.append('\n');
                    }
                    levels.append("第").append(i + 1).append("天  ").append(prizeText(prizes.get(i)));
                    // Days up to the level are marked signed; with level 2 and three prizes, days
                    // 1 and 2 carry "  已签" and day 3 does not.
                    if (i + 1 <= level) {
                        levels.append("  已签");
                    }
                }
            }
            levelsView.setText(levels);
            view.findViewById(R.id.sign_result_confirm).setOnClickListener(v -> dismiss());
        }
    }
}
