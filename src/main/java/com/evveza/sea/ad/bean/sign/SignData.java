package com.evveza.sea.ad.bean.sign;

import java.util.List;

/**
 * A daily sign result as the welfare page reports it (JSON): the level reached and the prizes of
 * the levels (prizes[levelId - 1] is this sign's).
 */
public class SignData {
    private int levelId;
    private List<Prize> prizes;
    /** Where the sign came from (1001: the web page). */
    public int source;

    public int getLevelId() {
        return levelId;
    }

    public List<Prize> getPrizes() {
        return prizes;
    }

    public static class Prize {
        /** 1: VIP time; otherwise ad-free time of amount in unit. */
        private int type;
        private int amount;
        /** 1: days, 2: minutes, otherwise hours. */
        private int unit;
        /** How the prize was signed for (2: through the web page). */
        private int signWay;

        public int getType() {
            return type;
        }

        public int getAmount() {
            return amount;
        }

        public int getUnit() {
            return unit;
        }

        public void setSignWay(int signWay) {
            this.signWay = signWay;
        }
    }
}
