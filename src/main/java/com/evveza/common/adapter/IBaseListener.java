package com.evveza.common.adapter;

/**
 * What a RecyclerAdapter's page offers its rows: the adapter hands it to each ViewHolder, which
 * casts it to the page's own interface (e.g. QuitDialogHost).
 */
public interface IBaseListener {
}
