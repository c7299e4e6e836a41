package com.evveza.common.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.evveza.adreader.util.AppUtil2;
import com.evveza.adreader.util.JsonUtil;
import com.tencent.mmkv.MMKV;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class KeyValueStoreTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Each test has its own files dir; point the store at it as onCreate would.
        MMKV.initialize(context);
    }

    @Test
    public void oneStoreBehindDefaultKvAppUtil2AndJsonUtil() {
        JsonUtil.putBoolean("user_agreement", true);
        assertTrue(DefaultKV.getInstance(context).getValue("user_agreement", false));
        assertTrue(AppUtil2.getBoolean("user_agreement", false));

        DefaultKV.getInstance(context).putValue("key_user_coin_num", 7);
        assertEquals(7, AppUtil2.getInt("key_user_coin_num", 0));
        DefaultKV.getInstance(context).putValue("sex_type_name", "girl");
        assertEquals("girl", JsonUtil.getString("sex_type_name", ""));
        AppUtil2.putLong("raffle_show_time", 123L);
        assertEquals(Long.valueOf(123L), DefaultKV.getInstance(context).getValue("raffle_show_time", 0L));

        DefaultKV.getInstance(context).remove("user_agreement");
        assertFalse(JsonUtil.getBoolean("user_agreement", false));
        assertFalse(AppUtil2.getBoolean("user_agreement", false));
    }

    @Test
    public void valuesSurviveANewStoreOnTheSameFiles() {
        AppUtil2.putString("user_vip_info", "{\"vipEndTime\":\"2999-01-01 00:00:00\"}");
        AppUtil2.putStringSet("recommend_books", new HashSet<>(Arrays.asList("12", "34")));
        YYKv.putIntValueWithID("p_read_data", "bookId_1000", 5);

        MMKV.initialize(context);

        assertEquals("{\"vipEndTime\":\"2999-01-01 00:00:00\"}", JsonUtil.getString("user_vip_info", ""));
        assertEquals(new HashSet<>(Arrays.asList("12", "34")), AppUtil2.getStringSet("recommend_books", null));
        assertEquals(5, YYKv.getIntValueWithID("p_read_data", "bookId_1000", 0));
        // the id's own instance is not the default one
        assertEquals(0, AppUtil2.getInt("bookId_1000", 0));
    }

    @Test
    public void stringSetIsACopy() {
        AppUtil2.putStringSet("recommend_books", new HashSet<>(Arrays.asList("1")));
        Set<String> books = AppUtil2.getStringSet("recommend_books", new HashSet<>());
        books.add("2");
        assertEquals(1, AppUtil2.getStringSet("recommend_books", new HashSet<>()).size());
    }
}
