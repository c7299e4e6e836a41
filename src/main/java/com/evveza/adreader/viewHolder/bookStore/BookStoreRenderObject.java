package com.evveza.adreader.viewHolder.bookStore;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One row of a book store page. type picks the row's layout; map holds the row's items under
 * their ids (a rank row holds one entry per rank tab), mapKey names the entry shown. The traces
 * and attributes of the stats are kept per id as well.
 */
public class BookStoreRenderObject {
    public int type;
    public int id;
    public int mapKey;
    public int mRankId;
    public int feedBlockId;
    public int feedModuleId;
    /** running number of a ranked feed row (type 33) */
    public int position;
    public int color;
    /** 1-based index of the row's book in its section */
    public int renderIndex;
    public int colNum;
    public int fnType;
    /** the row opens / closes a section */
    public boolean sectionTop;
    public boolean sectionBottom;
    public boolean resetSelectItem;
    public boolean isRanking;
    public boolean isNHeader;
    public String preTrace;
    public String subIds;
    public Map<Integer, List<Object>> map = new LinkedHashMap<>();

    private final Map<Integer, String> sectionTraces = new HashMap<>();
    private final Map<Integer, String> bookTraces = new HashMap<>();

    public void addBlockTrace(int id, String trace) {
    }

    public void addSectionTrace(int id, String trace) {
        sectionTraces.put(id, trace);
    }

    public void addBookTrace(int id, String trace) {
        bookTraces.put(id, trace);
    }

    public void addRealRank(int id, boolean realRank) {
    }

    public void addBlockAttr(int id, String attr) {
    }

    public void addBookAttr(int id, String attr) {
    }

    /** The items shown: the entry under mapKey (empty when none). */
    public List<Object> items() {
        List<Object> items = map.get(mapKey);
        return items == null ? java.util.Collections.emptyList() : items;
    }

    /** The trace of a book opened from the row: its book trace, else its section's. */
    public String bookTrace() {
        String trace = bookTraces.get(mapKey);
        return trace == null || trace.isEmpty() ? sectionTrace() : trace;
    }

    public String sectionTrace() {
        String trace = sectionTraces.get(mapKey);
        return trace == null ? "" : trace;
    }
}
