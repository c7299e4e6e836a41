package com.evveza.adreader.bean.app;

import android.text.TextUtils;

import com.evveza.adreader.bean.read.NewUserExitCfg;

import java.util.List;

/**
 * The app info of the current user (AppApi.getAppInfo, read at the splash and after an account
 * switch), kept by CacheManager. Gson bean: the JSON keys are the field names.
 */
public class AppBasicInfo {

    public BehaviorConfBean behaviorConf;
    public UrlsBean urLs;
    public TeenCfgBean teenCfg;
    /** The personal page's treasure box; null or no coins: none. */
    public ChestTaskBean chestTask;
    /** The privacy policy's current version (hash); the settings mark it seen once opened. */
    public String privacyHash;
    /** 1: the shelf may show the notification-permission popup. */
    public int isShowShelfAuthPopup;
    public ShelfBottomJumpBean shelfBottomJump;
    private PushConfBean pushConf;
    private CashRaffleCfgBean cashRaffleCfg;
    private VipConfBean vipConf;
    /** 1: ads are switched off for this user. */
    private int adClose;
    private RechargeConfBean rechargeConf;
    private EarnConfBean earnConf;
    /** 1: the welfare page's reward-ad tasks are hidden for this user. */
    private int rewardTaskHide;
    /** The shelf's reading-time line; null: shown. */
    private ReadTimeConfBean readTimeConf;
    /** 1: the shelf's menu offers the game center. */
    private int gameEntry;
    /** The exit sheets of the reader and the main screen; null: none. */
    private NewUserExitCfg newUserExitCfg;

    public ReadTimeConfBean getReadTimeConf() {
        return readTimeConf;
    }

    public boolean isGameEntry() {
        return gameEntry == 1;
    }

    public NewUserExitCfg getNewUserExitCfg() {
        return newUserExitCfg;
    }

    public PushConfBean getPushConf() {
        return pushConf;
    }

    public CashRaffleCfgBean getCashRaffleCfg() {
        return cashRaffleCfg;
    }

    public VipConfBean getVipConf() {
        return vipConf;
    }

    public boolean isAdClose() {
        return adClose == 1;
    }

    public RechargeConfBean getRechargeConf() {
        return rechargeConf;
    }

    public EarnConfBean getEarnConf() {
        return earnConf;
    }

    public boolean isRewardTaskHide() {
        return rewardTaskHide == 1;
    }

    /** The recharge page: checkbox, the state of its agreement box (1 checked, 2 unchecked; 0 none). */
    public static class RechargeConfBean {
        private int checkbox;

        public int getCheckbox() {
            return checkbox;
        }
    }

    /**
     * The coin features (1 yes): the coin recharge switched off (rechargeClose), VIPs kept out of
     * the raffle (raffleVip), earning coins switched off (earnClose). Each check is true when the
     * normal path applies.
     */
    public static class EarnConfBean {
        private int rechargeClose;
        private int raffleVip;
        private int earnClose;

        public boolean isNormalRecharge() {
            return rechargeClose != 1;
        }

        public boolean isNormalRaffleVip(boolean isVip) {
            return !(isVip && raffleVip == 1);
        }

        public boolean isEarnCoinEnable() {
            return earnClose != 1;
        }
    }

    /**
     * Where a VIP's privileges apply (1 yes): no ads (adFree), free reading (read), no VIP offer on
     * the personal page for a year VIP (myPage). Each check is true when the normal path applies.
     */
    public static class VipConfBean {
        private int adFree;
        private int read;
        private int myPage;

        public boolean isNormalAdFreeVip(boolean isVip) {
            return !(isVip && adFree == 1);
        }

        public boolean isNormalReadVip(boolean isVip) {
            return !(isVip && read == 1);
        }

        public boolean isNormalMyPageVip(boolean isYearVip) {
            return !(isYearVip && myPage == 1);
        }
    }

    /** Screens where recording is forbidden: recordScreen 1 and a comma list of positions (or "all"). */
    public static class BehaviorConfBean {
        public int recordScreen;
        public String positions;

        public boolean isForbid(String position) {
            if (recordScreen != 1 || TextUtils.isEmpty(positions)) return false;
            return positions.contains(position) || positions.contains("all");
        }
    }

    public static class UrlsBean {
        public String feedbackUrl;
        public String feedbackConfig;
        /** The member purchase page. */
        public String vipUrl;
    }

    /** Teen-mode prompt: how many times it is shown. */
    public static class TeenCfgBean {
        public int times;
        /** 1: teen mode is on for this account. */
        public int isOpen;
    }

    public static class ReadTimeConfBean {
        /** 1: the shelf shows today's reading time. */
        private int show;

        public boolean isReadTimeShow() {
            return show == 1;
        }
    }

    public static class ShelfBottomJumpBean {
        public String jumpUrl;
    }

    public static class PushConfBean {
        /** Days between two notification guides; 0 never. */
        private int guideInterval;

        public int getGuideInterval() {
            return guideInterval;
        }
    }

    /** The new user's cash raffle: one draw a day for a week, each with a reading condition. */
    public static class CashRaffleCfgBean {
        /** 1 reading minutes, 2 chapters read. */
        private int condType;
        private int drawnCnt;
        /** "yyyy-MM-dd HH:mm:ss" of the activation and of the last draw. */
        private String activateTime;
        private String lastDrawTime;
        private List<CondListBean> condList;

        public int getCondType() {
            return condType;
        }

        public int getDrawnCnt() {
            return drawnCnt;
        }

        public String getActivateTime() {
            return activateTime;
        }

        public String getLastDrawTime() {
            return lastDrawTime;
        }

        public List<CondListBean> getCondList() {
            return condList;
        }

        public static class CondListBean {
            /** The amount to reach: minutes or chapters (condType). */
            private int am;

            public int getAm() {
                return am;
            }
        }
    }

    /** The personal page's treasure box: opens interval seconds after it was saved (endTime, ms). */
    public static class ChestTaskBean {
        public long endTime;
        public int interval;
        /** Coins in the box; 0 means no box. */
        public int coins;
        public String desc;
    }
}
