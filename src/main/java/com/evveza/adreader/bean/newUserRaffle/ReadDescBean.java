package com.evveza.adreader.bean.newUserRaffle;

/**
 * The raffle hint in the reader's footer, in three parts ("再读", the amount left, "可抽奖") and as
 * the whole sentence (totalDesc), by which the three are centred.
 */
public class ReadDescBean {

    private String leftDesc;
    private String middleDesc;
    private String rightDesc;
    private String totalDesc;

    public String getLeftDesc() {
        return leftDesc;
    }

    public void setLeftDesc(String leftDesc) {
        this.leftDesc = leftDesc;
    }

    public String getMiddleDesc() {
        return middleDesc;
    }

    public void setMiddleDesc(String middleDesc) {
        this.middleDesc = middleDesc;
    }

    public String getRightDesc() {
        return rightDesc;
    }

    public void setRightDesc(String rightDesc) {
        this.rightDesc = rightDesc;
    }

    public String getTotalDesc() {
        return totalDesc;
    }

    public void setTotalDesc(String totalDesc) {
        this.totalDesc = totalDesc;
    }
}
