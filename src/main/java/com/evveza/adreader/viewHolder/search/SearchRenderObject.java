package com.evveza.adreader.viewHolder.search;

/**
 * One row of the history list: type is the row's view type; a keyword row has its text and its
 * index among the keywords shown.
 */
public class SearchRenderObject {
    public int type;
    public int searchNameIndex;
    public String searchName;
    public String trace;
}
