/*
 * Sets the contract between the classify screens and their presenter. A list view receives a whole
 * BookClassifyResponse, and a page view receives the parts of one classify entry. Both receive
 * loadError on failure and get their presenter through setPresenter. The presenter loads by key or
 * by numeric id and can cancel.
 */
package com.evveza.adreader.ui.main.bookclassify;

import com.evveza.adreader.ui.main.bookclassify.bean.BookClassifyBean;
import com.evveza.common.base.BaseContractView;

import java.util.List;

import classify.BookClassifyResponse;

public interface BookClassifyContract {

    public interface BookClassifyListView extends BaseContractView<BookClassifyPresenter> {
        void showClassifyList(BookClassifyResponse bookClassifyResponse);
        void loadError(int code, String msg);
    }

    public interface BookClassifyView extends BaseContractView<BookClassifyPresenter> {
        /**
         * Arguments are the banner, modules and module items of the single entry whose id matched.
         */
        void showClassifyPage(BookClassifyBean.SecondClassifyBean secondClassifyBean1, List<BookClassifyBean.ModuleBean> topBooks, BookClassifyBean.BannerGroup bannerGroup, List<BookClassifyBean.ClassifyModuleItem> moduleItems);
        void loadError(int code, String msg);
    }

    public interface BookClassifyPresenter {
        void loadClassifyList(String key);
        void loadClassifyPage(int classifyId);
        void cancel();
    }
}
