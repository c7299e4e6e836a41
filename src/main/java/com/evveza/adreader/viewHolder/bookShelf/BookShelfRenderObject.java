package com.evveza.adreader.viewHolder.bookShelf;

import com.evveza.adreader.bean.ad.AdBannerToggle;
import com.evveza.adreader.bean.shelf.BookShelfRecommend;
import com.evveza.adreader.bean.shelf.UserSignBenefit;
import com.evveza.adreader.model.BookShelfItem;

import shelfmodel.BookInfo2;

/**
 * One row of the shelf list: what it shows (renderType) and its data. renderType: 1/2 a book
 * (network/local), 3 an ad, 5 add-more, 7 the header (sign and banner), 8 the one-tap book,
 * 10/11 a section header (with/without image), 12 a section book, 13 the section's error row,
 * 14 the section's jump row, 15 the empty shelf.
 */
public class BookShelfRenderObject {
    /** The row's view type. */
    public int renderType;

    /** The shelf entry that a book row shows; null for the list's other rows. */
    public BookShelfItem bookShelfItem;

    /** Section rows: the section's id, its rank and the book's place in it (from 1). */
    public int sectionId;
    public int rankId;
    public int bookIndex;
    public String sectionHeaderUrl;
    public String sectionTitle;
    public String sectionJumpTitle;
    public String sectionJumpUrl;
    /** A section book. */
    public BookInfo2 bookBean;

    /** Header rows: what the header shows, the recommendations and the sign-in state. */
    public AdBannerToggle adBannerToggle;
    public BookShelfRecommend bookShelfRecommend;
    public UserSignBenefit mSignBenefit;
    public boolean isShowSignView;
}
