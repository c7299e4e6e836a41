package com.evveza.data.conf;

import android.text.TextUtils;

import com.evveza.adreader.util.AppUtil;
import com.evveza.adreader.util.AppUtil2;

import java.util.HashMap;

/**
 * Keeps SignRecords in the key-value store ("sign_records", JSON), so they last across starts.
 */
public class SignRecordStore {

    private static final String KEY = "sign_records";

    private SignRecordStore() {
    }

    /** The account signed today. */
    public static synchronized void markSigned(String userId) {
        SignRecords.Record record = getRecord(userId);
        record.signDay = AppUtil.TimeFormatter.getCurrentDay();
        saveRecord(userId, record);
    }

    /** A copy of the account's record; a new one (level 0, never signed) when there is none. */
    public static synchronized SignRecords.Record getRecord(String userId) {
        SignRecords.Record record = load().records.get(key(userId));
        return record != null ? record : new SignRecords.Record();
    }

    public static synchronized void saveRecord(String userId, SignRecords.Record record) {
        SignRecords records = load();
        records.records.put(key(userId), record);
        AppUtil2.putString(KEY, AppUtil2.toJson(records));
    }

    private static SignRecords load() {
        String json = AppUtil2.getString(KEY, "");
        SignRecords records = TextUtils.isEmpty(json) ? null : AppUtil2.fromJson(json, SignRecords.class);
        if (records == null) {
            records = new SignRecords();
        }
        if (records.records == null) {
            records.records = new HashMap<>();
        }
        return records;
    }

    private static String key(String userId) {
        return userId == null ? "" : userId;
    }
}
