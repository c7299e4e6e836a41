package com.evveza.adreader.ui.main.rankList.newversion.item;

import com.evveza.adreader.ui.main.rankList.newversion.RankListContract;

/**
 * One rank (nav) of the older rank list as a page: its position in the nav list, its code, its
 * type (1 no books, 2 with books) and its name; the presenter answers its lookups.
 */
public class RankItem {
    private String utm;
    private int position;
    private String code;
    private int type;
    private String pageName;
    private RankListContract.Presenter presenter;

    public static RankItem newInstance(String utm, int position, String code, int type, String pageName) {
        RankItem item = new RankItem();
        item.utm = utm;
        item.position = position;
        item.code = code;
        item.type = type;
        item.pageName = pageName;
        return item;
    }

    public void setPresenter(RankListContract.Presenter presenter) {
        this.presenter = presenter;
    }

    public String getPageName() {
        return pageName;
    }
}
