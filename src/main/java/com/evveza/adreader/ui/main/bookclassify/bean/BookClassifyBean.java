package com.evveza.adreader.ui.main.bookclassify.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One channel's classify page (id = channel id): the banner group, the second-level classify
 * (themes), the modules with their tags and the module items.
 */
public class BookClassifyBean {

    public int id;
    public SecondClassifyBean secondClassify;
    public List<ModuleBean> modules;
    public BannerGroup bannerGroup;
    public List<ClassifyModuleItem> moduleItems;

    /** 二级分类: its title and themes. */
    public static class SecondClassifyBean {
        public int id;
        public String name;
        public List<ClassifyBean> classifyList;
    }

    /** A theme; handed on to ClassifyActivity. */
    public static class ClassifyBean implements Serializable {
        public int id;
        public String name;
    }

    /** A module (e.g. status) with its tags. */
    public static class ModuleBean {
        public int id;
        public String name;
        public List<ModuleTagBean> tagList;

        /** A tag of a module; handed on to ClassifyActivity. */
        public static class ModuleTagBean implements Serializable {
            public int id;
            public String name;
            public int style;
        }
    }

    public static class BannerGroup {
        public List<BannerItem> bannerList;

        /** A banner: its image and where a tap jumps (AppUtil2.handleJump). */
        public static class BannerItem {
            public String imageUrl;
            public String jumpTarget;
            public String jumpExtra;
        }
    }

    /** first: marked on the first item when there are more than two. */
    public static class ClassifyModuleItem {
        public int id;
        public boolean first;
    }
}
