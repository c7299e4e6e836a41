package com.evveza.adreader.bean.shelf;

import android.text.TextUtils;

/**
 * Today's shelf recommendation pop-ups (AppSettingsStore): how many were shown and which books
 * and activity configs they exposed, as comma lists. simpleData is the day ("yyyy-MM-dd").
 */
public class RecommendRecord {

    public int count;
    public String exposeBookIds;
    public String exposeActivityCfgIds;
    public String simpleData;

    public void addBook(int bookId) {
        exposeBookIds = append(exposeBookIds, bookId);
    }

    public void addActive(int activeId) {
        exposeActivityCfgIds = append(exposeActivityCfgIds, activeId);
    }

    private static String append(String list, int id) {
        return TextUtils.isEmpty(list) ? String.valueOf(id) : list + "," + id;
    }
}
