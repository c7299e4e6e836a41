/*
 * Describes one ad request slot through ids, size, price floor, display flags, timeout and a
 * string map of extras. A Builder gathers values through chained setters, and build copies them
 * into a new ControlConfig. The extras map is copied entry by entry, so the built config does not
 * share the Builder's map. getExtraValue reads that map back and falls back to an empty string.
 */
package com.evveza.sea.api.control;

import adextra.AdExtra;

import java.util.HashMap;
import java.util.Map;

public class ControlConfig {

    public String slotType;
    public String posId;
    public String appId;
    public int width;
    public int height;
    public int minPrice;
    public AdExtra extra;
    public boolean autoPlay;
    public boolean clickable;
    public boolean closable;
    public int timeout;
    public float ratio;
    // Not filled in by the builder.
    public String title;
    public String label;
    public String description;
    public int index;
    public int interval;
    public String templateId;

    /**
     * Starts empty on every instance; build fills it, and getExtraValue treats a null map the same
     * as a missing key.
     */
    Map<String, String> extras = new HashMap<>();

    // Returns an empty string when the key is absent.
    public String getExtraValue(String key) {
        String v = "";
        if (extras == null) {
            return v;
        }
        // HashMap allows null values, so an entry "k" mapped to null and a missing "k" both end in
        // the empty-string return.
        String value = extras.get(key);
        if (value == null) {
            return v;
        }
        return value;
    }

    public static class Builder {

        public String slotType;
        public String posId;
        public String appId;
        /**
         * Private, so setExtra is the only way to fill it; build assigns this same AdExtra
         * reference to the config.
         */
        private AdExtra extra;
        public String label;
        public String description;
        public int index;
        /**
         * Package-private with no getter; setTimeout is the way callers set it.
         */
        int timeout;
        public int interval;
        public String templateId;
        public int width;
        public int height;
        public int minPrice;
        public boolean autoPlay;
        public boolean clickable;
        public boolean closable;
        public float ratio;

        /**
         * Public and mutable, so callers may put entries directly as well as through setExtras;
         * build reads whatever it holds at that moment.
         */
        public Map<String, String> extras = new HashMap<>();

        public ControlConfig build() {
            ControlConfig config = new ControlConfig();

            config.slotType = slotType;
            config.posId = posId;
            config.appId = appId;
            config.width = width;
            config.height = height;
            config.minPrice = minPrice;
            config.autoPlay = autoPlay;
            config.timeout = timeout;
            config.interval = interval;
            config.templateId = templateId;
            config.clickable = clickable;
            config.closable = closable;
            config.ratio = ratio;
            config.extra = extra;
            config.label = label;
            config.description = description;
            config.index = index;

            // The new config's map is already empty, so clear changes nothing here. putAll copies
            // the entries, so later edits to the Builder's map leave this config unchanged.
            config.extras.clear();
            config.extras.putAll(extras);

            return config;
        }

        public Builder setPosId(String posId) {
            this.posId = posId;
            return this;
        }

        public Builder setClickable(boolean clickable) {
            this.clickable = clickable;
            return this;
        }

        public Builder setTimeout(int timeout) {
            this.timeout = timeout;
            return this;
        }

        public Builder setAutoPlay(boolean autoPlay) {
            this.autoPlay = autoPlay;
            return this;
        }

        public Builder setIndex(int index) {
            this.index = index;
            return this;
        }

        public Builder setSlotType(String slotType) {
            this.slotType = slotType;
            return this;
        }

        /**
         * Replaces rather than merges: existing entries are dropped first, and a null argument
         * leaves the map empty. For example, after holding {a:1}, setExtras({b:2}) leaves only b.
         */
        public Builder setExtras(Map<String, String> extras) {
            this.extras.clear();
            if (extras != null) {
                this.extras.putAll(extras);
            }
            return this;
        }

        public Builder setMinPrice(int minPrice) {
            this.minPrice = minPrice;
            return this;
        }

        public Builder setExtra(AdExtra extra) {
            this.extra = extra;
            return this;
        }

        public Builder setClosable(boolean closable) {
            this.closable = closable;
            return this;
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder setRatio(float ratio) {
            this.ratio = ratio;
            return this;
        }

        public Builder setLabel(String label) {
            this.label = label;
            return this;
        }

        public Builder setInterval(int interval) {
            this.interval = interval;
            return this;
        }

        public Builder setTemplateId(String templateId) {
            this.templateId = templateId;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }
    }
}
