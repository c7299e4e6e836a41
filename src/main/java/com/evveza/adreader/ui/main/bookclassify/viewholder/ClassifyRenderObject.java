package com.evveza.adreader.ui.main.bookclassify.viewholder;

import com.evveza.adreader.service.db.StatManager;
import com.evveza.adreader.ui.main.bookclassify.bean.BookClassifyBean.BannerGroup.BannerItem;
import com.evveza.adreader.ui.main.bookclassify.bean.BookClassifyBean.ClassifyBean;
import com.evveza.adreader.ui.main.bookclassify.bean.BookClassifyBean.ModuleBean.ModuleTagBean;

import java.util.HashMap;
import java.util.List;

/**
 * One row of the classify page: banner (bannerList), title, theme (classifyBean) or tag
 * (tagBean); viewType picks the holder.
 */
public class ClassifyRenderObject {

    public int channelId;
    public int viewType;
    public int moduleId;
    public boolean visible;
    public String title;
    public String moduleName;
    public String bgColor;
    public List<BannerItem> bannerList;
    public ClassifyBean classifyBean;
    public ModuleTagBean tagBean;

    // BI埋点: the row's event, item id, page trace and params
    public String biEvent;
    public int biId;
    public String biTrace;
    public HashMap<String, String> biData;

    public void addBiData(String ev, int id, String trace, HashMap<String, String> data) {
        biEvent = ev;
        biId = id;
        biTrace = trace;
        biData = data;
    }

    /** The trace handed to the page a tap opens: the page trace with this row's event and id
     * (rows without BI data: the page trace). */
    public String clickTrace() {
        if (biEvent == null) {
            return biTrace == null ? "" : biTrace;
        }
        return StatManager.getInstance().appendTrace(biTrace, biEvent, String.valueOf(biId));
    }

    /** Reports the row's event with action "show" or "click"; nothing without BI data. */
    public void reportBi(String action) {
        if (biEvent == null) {
            return;
        }
        StatManager.getInstance().reportEvent(biEvent, action,
                StatManager.getInstance().buildItemParams(biId, biTrace, biData));
    }
}
