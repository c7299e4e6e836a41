package com.evveza.adreader.bean.chapter;

/**
 * The pay wall of a chapter download (reply code 2/4, data.payInfo): price and balance in coins,
 * the video unlocks (unlockTotal, unlockUsed, unlockPer chapters each, isOpenVideo 1 = offered),
 * isVipFree 1 = free for members, isSuperUnlock 1 = the super-unlock layout, and the member and
 * recharge pages.
 */
public class DLChapterPayInfo {

    private int chapterId;
    private int price;
    private int balance;
    private int unlockTotal;
    private int unlockUsed;
    private int unlockPer;
    private int isOpenVideo;
    private int isVipFree;
    private int isSuperUnlock;
    private String vipUrl;
    private String rechargeUrl;

    public int getChapterId() {
        return chapterId;
    }

    public int getPrice() {
        return price;
    }

    public int getBalance() {
        return balance;
    }

    public int getUnlockTotal() {
        return unlockTotal;
    }

    public int getUnlockUsed() {
        return unlockUsed;
    }

    public int getUnlockPer() {
        return unlockPer;
    }

    public int getIsOpenVideo() {
        return isOpenVideo;
    }

    public int getIsVipFree() {
        return isVipFree;
    }

    public int getIsSuperUnlock() {
        return isSuperUnlock;
    }

    public String getVipUrl() {
        return vipUrl;
    }

    public String getRechargeUrl() {
        return rechargeUrl;
    }
}
