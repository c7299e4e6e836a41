package com.evveza.adreader.bean.read;

/**
 * Config of the low-value unlock template: after noAdCount ad requests in a row fail (0 turns the
 * template off), the next chapter shows the unlock style; an ad unlocks unLockCount chapters.
 */
public class LowValueUnlockChapterBean {

    public int noAdCount;
    public int unLockCount;
    public boolean showAd;

    @Override
    public String toString() {
        return "LowValueUnlockChapterBean{noAdCount=" + noAdCount + ", unLockCount=" + unLockCount + ", showAd=" + showAd + "}";
    }
}
