package com.evveza.adreader.ui.main.rankList.newversion.bean;

import java.io.Serializable;
import java.util.List;

import rank.RankFilter;
import rankmodel.ClassifyInfo;

/**
 * One top-list entry of the rank page (a tab): its channel, its ranks; choice 1 marks the entry
 * whose books came with the page.
 */
public class TopListBean implements Serializable {
    public ClassifyInfo classify;
    public List<RankFilter> rankNavList;
    public int choice;

    public boolean isChoice() {
        return choice == 1;
    }
}
