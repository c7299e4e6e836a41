package com.evveza.data.conf;

import java.util.HashMap;
import java.util.Map;

/**
 * The daily-sign records of the accounts of this device, by user id (kept by SignRecordStore).
 */
public class SignRecords {

    public Map<String, Record> records = new HashMap<>();

    /** One account's sign state. */
    public static class Record {
        /** The sign level (day of the streak) of the last sign. */
        public int levelId;
        /** The day ("yyyy-MM-dd") of the last sign; "" before the first. */
        public String signDay = "";
    }
}
