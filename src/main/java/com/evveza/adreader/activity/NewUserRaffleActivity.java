/*
 * Reads the raffle config from CacheManager and today's reading from AppSettingsStore, then writes
 * a summary and one text line per draw. onCreate records the click time once per opening. onResume
 * rebuilds the text each time the screen comes back, so reading done in the meantime shows up.
 */
package com.evveza.adreader.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.evveza.adreader.R;
import com.evveza.adreader.activity.base.BaseActivity;
import com.evveza.adreader.bean.app.AppBasicInfo;
import com.evveza.adreader.service.db.AppSettingsStore;
import com.evveza.adreader.util.AppUtil;
import com.evveza.adreader.util.cache.CacheManager;

import java.util.List;

/**
 * The new user's cash raffle: one draw a day for seven days from the activation, each after a
 * day's reading (condType 1 minutes, 2 chapters, amounts in condList). Shows each day's
 * condition and state, with today's progress. Opening it marks the raffle seen today, which
 * ends the reader's "read more to draw" hint for the day.
 */
public class NewUserRaffleActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_user_raffle);
        findViewById(R.id.raffle_back).setOnClickListener(v -> finish());
        AppSettingsStore.setRaffleClickTime();
    }

    @Override
    protected void onResume() {
        super.onResume();
        showRaffle(CacheManager.getInstance().getRaffleConfig());
    }

    private void showRaffle(AppBasicInfo.CashRaffleCfgBean cfg) {
        TextView summary = findViewById(R.id.raffle_summary);
        TextView days = findViewById(R.id.raffle_days);
        List<AppBasicInfo.CashRaffleCfgBean.CondListBean> conds = cfg == null ? null : cfg.getCondList();
        // No config or no conditions shows the ended text and hides the per-draw list.
        if (conds == null || conds.isEmpty()) {
            summary.setText("活动已结束");
            days.setVisibility(View.GONE);
            return;
        }
        int today = AppUtil.TimeFormatter.daysSince(cfg.getActivateTime());
        boolean drawnToday = !TextUtils.isEmpty(cfg.getLastDrawTime())
                && AppUtil.TimeFormatter.isToday(cfg.getLastDrawTime());
        int drawn = cfg.getDrawnCnt();
        boolean minutes = cfg.getCondType() == 1;
        int done = minutes ? AppSettingsStore.getReadMinutes(this) : AppSettingsStore.getTodayChapterCount();
        String unit = minutes ? "分钟" : "章";

        summary.setText("已抽奖 " + drawn + " 次，今天已读 " + done + unit);
        StringBuilder text = new StringBuilder();
        // At most seven lines are written, even when condList is longer.
        for (int i = 0; i < conds.size() && i < 7; i++) {
            int need = conds.get(i).getAm();
            text.append("第").append(i + 1).append("次  阅读").append(need).append(unit).append("  ");
            // Draws below drawnCnt are done. Only the next one (index equal to drawn) can be open,
            // and only if none was drawn today and today lies within days 0 to 6 of activation.
            // For example, with drawn 2, need 30 and 18 minutes read, the third line asks for 12
            // more minutes; the lines after it say not started.
            if (i < drawn) {
                text.append("已抽奖");
            } else if (i == drawn && !drawnToday && today >= 0 && today <= 6) {
                text.append(done >= need ? "可抽奖" : "再读" + (need - done) + unit);
            } else {
                text.append("未开始");
            }
            text.append('\n');
        }
        days.setVisibility(View.VISIBLE);
        days.setText(text.toString().trim());
    }
}
