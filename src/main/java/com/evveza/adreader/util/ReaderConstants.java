/*
 * Holds the values the reader's other classes share by name: event codes written as
 * hyphen-separated number triples, route strings under one custom scheme, intent-extra keys,
 * action and state names, small numeric codes, durations, and colors as hex strings or packed
 * ints. No method lives here, and callers read the fields directly. The static final primitives
 * and Strings are compile-time constants, so javac copies their values into each class that reads
 * them, and a changed value reaches a caller only once that caller is recompiled. A minority of
 * fields are non-final statics that start with a value and can be reassigned from any class at run
 * time. They carry no lock or volatile marker, so a write made on one thread is guaranteed visible
 * on another only if the callers synchronize themselves.
 */
package com.evveza.adreader.util;

/**
 * Shared constants used across the reader.
 */
public class ReaderConstants {
    /**
     * Not final, so javac does not inline it: each read fetches the current value, and any class
     * may reassign it. It starts at 180 and its name gives no unit. defaultHeight and secondHeight
     * are separate fields that both start at 265, so writing one of the three leaves the other two
     * unchanged.
     */
    public static int defaultWidth = 180;
    /** The status bar's height in px; the reader sets it from its window before laying out pages. */
    public static int STATUS_BAR_HEIGHT = 0;
    /** The ad status the ad module reported first in this process; 0 until then. */
    public static int adStatus = 0;
    /**
     * One of four ifly state strings, with IFLY_STOP, IFLY_PLAYING and iflyCompleteEvent. They are
     * camel-cased and String.equals is case-sensitive, so a producer and a listener must use the
     * same spelling. Referring to the field instead of retyping the literal keeps the two sides in
     * step.
     */
    public static final String IFLY_PAUSE = "iflyPause";
    /**
     * The ACTION_ strings are scattered through the class rather than kept together. The others
     * are ACTION_ADD_SHELF, ACTION_SELECTED, ACTION_RE_SELECTED, ACTION_IMPORT, ACTION_CLEAN,
     * ACTION_SHOW, ACTION_CLICK, ACTION_HOME and ACTION_BOOK_DETAIL. ACTION_BOOK_DETAIL and
     * BOOK_DETAIL both hold bookDetail. ACTION_SHOW holds the text visibilityShow starts with, so
     * while visibilityShow keeps that value, comparing a received string against either name of a
     * pair gives the same result.
     */
    public static final String ACTION_LOOK = "look";
    /**
     * Bundle key for a deep-link extra. Each deep-link key starts with intent_deep_link_,
     * including deepLinkChapterIdExtra, whose Java name breaks the INTENT_DEEP_LINK_ pattern. A
     * key read from an Intent must match the key the extra was put under character for character.
     * A miss does not fail: it returns the getter's default, which is null for getStringExtra.
     */
    public static final String INTENT_DEEP_LINK_URI = "intent_deep_link_uri";
    /**
     * Each event code field takes its name from its value, with underscores for the hyphens,
     * because a Java identifier cannot contain '-'; the value here is the triple 12, 3, 17. The
     * fields are not sorted by value, so the quickest way to find a code is to search for its
     * string. A few event fields reuse one value under different names; this is noted where they
     * occur.
     */
    public static final String EVENT_12_3_17 = "12-3-17";
    public static final String EVENT_12_21_10 = "12-21-10";
    public static final String EVENT_12_6_1 = "12-6-1";
    public static final String EVENT_43_1_7 = "43-1-7";
    public static final String EVENT_2_1_10 = "2-1-10";
    public static final String EVENT_20_13_1 = "20-13-1";
    public static final String EVENT_12_32_3 = "12-32-3";
    public static final String EVENT_33_16_1 = "33-16-1";
    public static final String EVENT_40_1_2 = "40-1-2";
    public static final String EVENT_51_1_6 = "51-1-6";
    public static final String EVENT_12_30_11 = "12-30-11";
    public static final String EVENT_12_53_2 = "12-53-2";
    public static final String EVENT_33_1_4 = "33-1-4";
    public static final String EVENT_59_2_4 = "59-2-4";
    public static final String EVENT_62_2_5 = "62-2-5";
    public static final String EVENT_70_1_7 = "70-1-7";
    /**
     * Starts with ROUTE_SCHEME, like every ROUTE_ field. ROUTE_TAB_V4_RANK ends with the same
     * rank/index/v4 tail under a different first segment, so the two strings are not equal, and an
     * exact match on one never accepts the other.
     */
    public static final String ROUTE_RANK_INDEX_V4 = "evveza://rank/index/v4";
    public static final String KEY_T = "t";
    public static final String EVENT_12_41_6 = "12-41-6";
    /**
     * A separate non-final field that starts at the same 265 as defaultHeight. The two share no
     * storage, so code that wants them to agree has to assign both.
     */
    public static int secondHeight = 265;
    public static final String IFLY_STOP = "iflyStop";
    public static final String ACTION_ADD_SHELF = "addShelf";
    public static final String INTENT_DEEP_LINK_BOOK_ID = "intent_deep_link_book_id";
    public static final String EVENT_12_3_18 = "12-3-18";
    public static final String EVENT_12_21_11 = "12-21-11";
    public static final String EVENT_7_3_1 = "7-3-1";
    public static final String EVENT_44_1_1 = "44-1-1";
    public static final String EVENT_2_1_11 = "2-1-11";
    public static final String EVENT_20_14_1 = "20-14-1";
    public static final String EVENT_12_16_1 = "12-16-1";
    public static final String EVENT_33_16_2 = "33-16-2";
    public static final String EVENT_40_1_3 = "40-1-3";
    public static final String EVENT_51_1_7 = "51-1-7";
    public static final String EVENT_12_35_1 = "12-35-1";
    public static final String EVENT_12_53_3 = "12-53-3";
    public static final String EVENT_33_1_3 = "33-1-3";
    public static final String EVENT_59_2_5 = "59-2-5";
    public static final String EVENT_62_2_6 = "62-2-6";
    public static final String EVENT_70_1_8 = "70-1-8";
    /**
     * Four routes end in bookWelfare: this one, ROUTE_LOGIN_WELFARE, ROUTE_TAB_BOOK_WELFARE and
     * ROUTE_TAB_V2_BOOK_WELFARE. Matching on the last segment alone would treat them as one route,
     * while equals keeps all four apart.
     */
    public static final String ROUTE_BOOK_STORE_WELFARE = "evveza://bookStore/bookWelfare";
    public static final String KEY_S = "s";
    public static final String EVENT_12_41_7 = "12-41-7";
    /**
     * Holds the same text as MEDIA_VIDEO, so a string tested against either field matches the same
     * input. Changing one of the two alone would make them diverge.
     */
    public static final String videoType = "video";
    public static final String iflyCompleteEvent = "iflyComplete";
    public static final String managerType = "manager";
    /**
     * Despite the camel-cased Java name, the value follows the intent_deep_link_ pattern of the
     * other deep-link keys. It therefore sits in the same key namespace as
     * INTENT_DEEP_LINK_BOOK_ID and the rest, and must stay distinct from each of them.
     */
    public static final String deepLinkChapterIdExtra = "intent_deep_link_chapter_id";
    public static final String EVENT_12_3_19 = "12-3-19";
    public static final String EVENT_12_21_12 = "12-21-12";
    public static final String EVENT_7_3_2 = "7-3-2";
    public static final String EVENT_44_1_2 = "44-1-2";
    public static final String EVENT_2_1_12 = "2-1-12";
    public static final String EVENT_20_15_1 = "20-15-1";
    public static final String EVENT_12_17_1 = "12-17-1";
    public static final String EVENT_33_16_3 = "33-16-3";
    public static final String EVENT_40_1_4 = "40-1-4";
    public static final String EVENT_51_1_8 = "51-1-8";
    public static final String EVENT_12_35_2 = "12-35-2";
    public static final String EVENT_12_53_4 = "12-53-4";
    public static final String EVENT_50_1_1 = "50-1-1";
    public static final String EVENT_59_3_1 = "59-3-1";
    public static final String EVENT_62_2_7 = "62-2-7";
    /**
     * Unlike the EVENT_ fields, event75_1_1 and event75_1_2 are non-final, so they are not
     * compile-time constants. They cannot serve as case labels in a switch on a String, javac does
     * not inline them, and a reassignment anywhere changes what later readers get.
     */
    public static String event75_1_1 = "75-1-1";
    public static final String ROUTE_LOGIN_WELFARE = "evveza://login/bookWelfare";
    public static final String KEY_P = "p";
    /**
     * PACE_1 to PACE_4 and INTERVAL_1 to INTERVAL_3 each hold the number in their name. As plain
     * ints, they compare equal to any other int field with the same number, such as PRIORITY_1 or
     * TIER_1, so the compiler will not catch one family used where another was meant.
     */
    public static final int PACE_1 = 1;
    /**
     * 3 × 60 × 1000 = 180,000 ms. The L suffix makes it a long, so sums with
     * System.currentTimeMillis() and multiples of it stay in long arithmetic; the same holds for
     * every other _MS field here.
     */
    public static final long THREE_MINUTES_MS = 180000L;
    /**
     * A bare count with no unit. As an int it widens to long when combined with the _MS fields, so
     * 300 × ONE_SECOND_MS gives 300,000 in long arithmetic.
     */
    public static final int COUNT_300 = 300;
    public static final String ACTION_SELECTED = "selected";
    public static final String INTENT_DEEP_LINK_IS_SHARE = "intent_deep_link_is_share";
    public static final String EVENT_12_3_20 = "12-3-20";
    public static final String EVENT_12_21_13 = "12-21-13";
    public static final String EVENT_7_3_3 = "7-3-3";
    public static final String EVENT_44_1_3 = "44-1-3";
    public static final String EVENT_2_1_13 = "2-1-13";
    public static final String EVENT_20_15_2 = "20-15-2";
    public static final String EVENT_12_17_2 = "12-17-2";
    public static final String EVENT_33_12_1 = "33-12-1";
    public static final String EVENT_40_1_5 = "40-1-5";
    public static final String EVENT_51_1_9 = "51-1-9";
    public static final String EVENT_12_35_3 = "12-35-3";
    public static final String EVENT_12_53_5 = "12-53-5";
    public static final String EVENT_50_1_2 = "50-1-2";
    public static final String EVENT_59_3_2 = "59-3-2";
    public static final String EVENT_62_2_8 = "62-2-8";
    public static String event75_1_2 = "75-1-2";
    /**
     * The value already carries a query string with two parameters, so further parameters must be
     * joined with '&'. A second '?' would be read as part of the last parameter's value, for
     * example turning its 1 into 1?x=2.
     */
    public static final String BENEFIT_URL = "https://h5.reader.example/benefit?YYFullScreen=1&autoCash7SignIn=1";
    public static final int INTERVAL_1 = 1;
    public static final int PACE_2 = 2;
    /**
     * 60 × 60 × 1000 = 3,600,000 ms. THREE_HOURS_MS and TWELVE_HOURS_MS are exactly 3 and 12 times
     * this value.
     */
    public static final long ONE_HOUR_MS = 3600000L;
    /**
     * The four VOICE_ names (this one, VOICE_XIAOHOU, VOICE_QIANXUE2 and VOICE_XIAOFANG) share the
     * x2_ prefix and are lowercase. They are plain strings, so any comparison against them is
     * exact and case-sensitive.
     */
    public static final String VOICE_MINGGE = "x2_mingge";
    public static final String ACTION_RE_SELECTED = "reSelected";
    /**
     * The key text ends in deferr. The code that puts this extra and the code that reads it must
     * use this exact spelling, which referring to the field guarantees.
     */
    public static final String INTENT_DEEP_LINK_IS_DEFERR = "intent_deep_link_is_deferr";
    public static final String EVENT_12_3_21 = "12-3-21";
    public static final String EVENT_12_21_14 = "12-21-14";
    public static final String EVENT_7_3_4 = "7-3-4";
    public static final String EVENT_44_1_4 = "44-1-4";
    public static final String EVENT_2_1_14 = "2-1-14";
    public static final String EVENT_20_15_3 = "20-15-3";
    public static final String EVENT_12_17_3 = "12-17-3";
    public static final String EVENT_33_12_2 = "33-12-2";
    public static final String EVENT_40_1_6 = "40-1-6";
    public static final String EVENT_51_1_10 = "51-1-10";
    public static final String EVENT_12_35_4 = "12-35-4";
    public static final String EVENT_12_54_1 = "12-54-1";
    public static final String EVENT_50_1_4 = "50-1-4";
    public static final String EVENT_59_4_1 = "59-4-1";
    public static final String EVENT_62_3_1 = "62-3-1";
    public static final String EVENT_80_1_1 = "80-1-1";
    /**
     * firstSwitch, secondSwitch and thirdSwitch have no initializer, so they start as false, the
     * Java default for a boolean field, and stay false until some class assigns them.
     */
    public static boolean firstSwitch;
    public static final int INTERVAL_2 = 2;
    public static final int PACE_3 = 3;
    public static String defaultText = "";
    public static final String VOICE_XIAOHOU = "x2_xiaohou";
    public static final String ACTION_IMPORT = "import";
    public static final String INTENT_DEEP_LINK_SHARE_CHANNEL = "intent_deep_link_share_channel";
    public static final String EVENT_12_3_15 = "12-3-15";
    public static final String EVENT_12_21_15 = "12-21-15";
    public static final String EVENT_23_1_1 = "23-1-1";
    public static final String EVENT_44_1_5 = "44-1-5";
    public static final String EVENT_2_1_15 = "2-1-15";
    public static final String EVENT_20_16_1 = "20-16-1";
    public static final String EVENT_12_19_1 = "12-19-1";
    public static final String EVENT_33_12_3 = "33-12-3";
    public static final String EVENT_40_2_1 = "40-2-1";
    public static final String EVENT_51_1_11 = "51-1-11";
    public static final String EVENT_12_40_1 = "12-40-1";
    public static final String EVENT_12_54_2 = "12-54-2";
    public static final String EVENT_50_1_5 = "50-1-5";
    public static final String EVENT_59_4_2 = "59-4-2";
    public static final String EVENT_62_3_2 = "62-3-2";
    public static final String EVENT_80_1_2 = "80-1-2";
    public static boolean secondSwitch;
    public static final int INTERVAL_3 = 3;
    public static final int PACE_4 = 4;
    /**
     * 1000 ms. HALF_SECOND_MS, TEN_SECONDS_MS and TWO_SECONDS_MS are 0.5, 10 and 2 times this
     * value. All four are long, so passing one where an int is expected needs an explicit cast.
     */
    public static final long ONE_SECOND_MS = 1000L;
    public static final String VOICE_QIANXUE2 = "x2_qianxue2";
    public static final String ACTION_CLEAN = "clean";
    public static final String INTENT_DEEP_LINK_SHARE_USERID = "intent_deep_link_share_userid";
    public static final String EVENT_12_3_16 = "12-3-16";
    public static final String EVENT_12_21_16 = "12-21-16";
    public static final String EVENT_23_1_2 = "23-1-2";
    public static final String EVENT_44_1_6 = "44-1-6";
    public static final String EVENT_2_1_16 = "2-1-16";
    public static final String EVENT_20_19_1 = "20-19-1";
    public static final String EVENT_12_20_1 = "12-20-1";
    public static final String EVENT_33_12_4 = "33-12-4";
    public static final String EVENT_40_2_2 = "40-2-2";
    public static final String EVENT_51_1_12 = "51-1-12";
    public static final String EVENT_12_40_2 = "12-40-2";
    public static final String EVENT_12_54_3 = "12-54-3";
    public static final String EVENT_50_1_7 = "50-1-7";
    public static final String EVENT_60_1_1 = "60-1-1";
    public static final String EVENT_62_3_3 = "62-3-3";
    public static final String EVENT_80_1_3 = "80-1-3";
    public static boolean thirdSwitch;
    /**
     * PRIORITY_1 and PRIORITY_2 hold 1 and 2. The class fixes only the numbers, not which of the
     * two ranks first.
     */
    public static final int PRIORITY_1 = 1;
    /**
     * SOURCE_SDK and SOURCE_SYSTEM are strings, while SOURCE_1 and SOURCE_2 further down are ints.
     * The two families share a prefix but not a type, so one cannot stand in for the other without
     * conversion.
     */
    public static final String SOURCE_SDK = "sdk";
    public static final long HALF_SECOND_MS = 500L;
    public static final String VOICE_XIAOFANG = "x2_xiaofang";
    /**
     * ALERT_CANCEL, ALERT_OK and ALERT_CLOSE are three distinct camel-cased strings. A handler
     * that compares with equals must list each one it cares about.
     */
    public static final String ALERT_CANCEL = "alertCancel";
    /**
     * Holds the first segment of the EVENT_12_ codes: splitting "12-3-17" on '-' gives "12", which
     * equals this field. EVENT_MODULE_20, 33, 67, 18, 43, 44, 17, 30, 10, 49, 8, 2, 51 and 40 do
     * the same for their own prefixes.
     */
    public static final String EVENT_MODULE_12 = "12";
    public static final String EVENT_12_3_22 = "12-3-22";
    public static final String EVENT_12_21_17 = "12-21-17";
    public static final String EVENT_24_1_1 = "24-1-1";
    public static final String EVENT_44_2_1 = "44-2-1";
    public static final String EVENT_2_1_17 = "2-1-17";
    public static final String EVENT_11_1_8 = "11-1-8";
    public static final String EVENT_12_26_1 = "12-26-1";
    public static final String EVENT_33_12_5 = "33-12-5";
    public static final String EVENT_40_2_3 = "40-2-3";
    public static final String EVENT_51_1_13 = "51-1-13";
    public static final String EVENT_12_40_3 = "12-40-3";
    public static final String EVENT_12_54_4 = "12-54-4";
    public static final String EVENT_50_1_8 = "50-1-8";
    public static final String EVENT_60_2_1 = "60-2-1";
    public static final String EVENT_62_3_4 = "62-3-4";
    /**
     * STATUS_0, STATUS_2 and STATUS_1 are declared in that order, not by value. STATE_0 to STATE_2
     * and SWITCH_ON/SWITCH_OFF reuse the same small numbers, so two fields from different families
     * can compare equal.
     */
    public static final int STATUS_0 = 0;
    /**
     * SWITCH_ON/SWITCH_OFF, TOGGLE_ON/TOGGLE_OFF and CHECK_ON/CHECK_OFF each map on to 1 and off
     * to 0, so a flag stored with one pair reads the same with another. A stored value other than
     * 0 or 1 matches neither constant of any pair.
     */
    public static final int SWITCH_ON = 1;
    public static final int PRIORITY_2 = 2;
    public static final String USER_INFO = "userInfo";
    public static final long TEN_SECONDS_MS = 10000L;
    /**
     * A camel-cased String name, not an int. It cannot be passed where Android's
     * requestPermissions expects an int request code.
     */
    public static final String REQUEST_PERMISSION = "requestPermission";
    public static final String ALERT_OK = "alertOk";
    public static final String EVENT_12_1_1 = "12-1-1";
    public static final String EVENT_12_3_23 = "12-3-23";
    public static final String EVENT_12_21_18 = "12-21-18";
    public static final String EVENT_24_1_2 = "24-1-2";
    public static final String EVENT_44_2_2 = "44-2-2";
    public static final String EVENT_2_1_18 = "2-1-18";
    public static final String EVENT_12_8_1 = "12-8-1";
    public static final String EVENT_12_26_2 = "12-26-2";
    public static final String EVENT_33_12_6 = "33-12-6";
    public static final String EVENT_40_2_4 = "40-2-4";
    public static final String EVENT_51_2_1 = "51-2-1";
    public static final String EVENT_12_40_4 = "12-40-4";
    public static final String EVENT_12_54_5 = "12-54-5";
    public static final String EVENT_50_1_9 = "50-1-9";
    public static final String EVENT_60_2_2 = "60-2-2";
    public static final String EVENT_62_3_5 = "62-3-5";
    public static final int STATUS_2 = 2;
    public static final int SWITCH_OFF = 0;
    public static final int STATE_1 = 1;
    public static final String SOURCE_SYSTEM = "system";
    /**
     * Color strings such as this one hold six hex digits with no leading '#' and no alpha pair.
     * COLOR_1A1A1A is lowercase and COLOR_FFFFFF uppercase, which matters only to code that
     * compares the strings rather than parsing them.
     */
    public static final String COLOR_3B3B3B = "3B3B3B";
    /**
     * ON_SPEAK_BEGIN, ON_SPEAK_PAUSED, ON_SPEAK_RESUMED, ON_SPEAK_PROGRESS, ON_COMPLETED and
     * ON_COMPLETED_ERROR are camel-cased callback names. ON_COMPLETED is a prefix of
     * ON_COMPLETED_ERROR, so a startsWith test on it matches both, while equals keeps them apart.
     */
    public static final String ON_SPEAK_BEGIN = "onSpeakBegin";
    public static final String ALERT_CLOSE = "alertClose";
    public static final String EVENT_12_1_2 = "12-1-2";
    public static final String EVENT_12_3_24 = "12-3-24";
    public static final String EVENT_12_21_19 = "12-21-19";
    public static final String EVENT_24_1_3 = "24-1-3";
    public static final String EVENT_44_2_3 = "44-2-3";
    public static final String EVENT_2_1_21 = "2-1-21";
    public static final String EVENT_12_9_1 = "12-9-1";
    public static final String EVENT_12_26_3 = "12-26-3";
    public static final String EVENT_33_12_7 = "33-12-7";
    public static final String EVENT_40_2_5 = "40-2-5";
    public static final String EVENT_51_2_2 = "51-2-2";
    public static final String EVENT_12_61_1 = "12-61-1";
    public static final String EVENT_12_54_6 = "12-54-6";
    public static final String EVENT_50_3_1 = "50-3-1";
    public static final String EVENT_60_2_3 = "60-2-3";
    public static final String EVENT_62_3_6 = "62-3-6";
    public static final int STATUS_1 = 1;
    /**
     * GRADE_1 to GRADE_5 hold 1 to 5 with no gap, so a value v is one of them exactly when GRADE_1
     * <= v && v <= GRADE_5.
     */
    public static final int GRADE_1 = 1;
    public static final int STATE_0 = 0;
    public static final String CHILD_RULES = "childRules";
    public static final String COLOR_1A1A1A = "1a1a1a";
    public static final String ON_SPEAK_PAUSED = "onSpeakPaused";
    public static final String ACTION_SHOW = "show";
    public static final String EVENT_12_1_4 = "12-1-4";
    public static final String EVENT_12_3_25 = "12-3-25";
    public static final String EVENT_12_21_20 = "12-21-20";
    public static final String EVENT_24_2_1 = "24-2-1";
    public static final String EVENT_44_2_4 = "44-2-4";
    public static final String EVENT_2_1_22 = "2-1-22";
    public static final String EVENT_12_10_1 = "12-10-1";
    public static final String EVENT_12_26_4 = "12-26-4";
    public static final String EVENT_33_12_8 = "33-12-8";
    public static final String EVENT_40_2_6 = "40-2-6";
    public static final String EVENT_51_2_3 = "51-2-3";
    public static final String EVENT_12_61_2 = "12-61-2";
    public static final String EVENT_12_54_7 = "12-54-7";
    public static final String EVENT_50_3_2 = "50-3-2";
    public static final String EVENT_60_3_1 = "60-3-1";
    public static final String EVENT_62_3_7 = "62-3-7";
    /**
     * CODE_11, CODE_21 and CODE_31 step by ten, so they are not contiguous. A range test between
     * the first and last would also accept values such as 15.
     */
    public static final int CODE_11 = 11;
    public static final int GRADE_2 = 2;
    public static final int STATE_2 = 2;
    /**
     * GENDER_MALE, GENDER_FEMALE and GENDER_UNKNOWN hold Chinese text, not codes. SEX_CODE_1 to
     * SEX_CODE_3 are separate ints, and nothing here maps one family onto the other.
     */
    public static final String GENDER_MALE = "男";
    public static final String COLOR_FFFFFF = "FFFFFF";
    public static final String ON_SPEAK_RESUMED = "onSpeakResumed";
    public static final String ACTION_CLICK = "click";
    public static final String EVENT_12_1_5 = "12-1-5";
    public static final String EVENT_12_3_9 = "12-3-9";
    public static final String EVENT_12_21_21 = "12-21-21";
    public static final String EVENT_25_1_1 = "25-1-1";
    public static final String EVENT_44_2_5 = "44-2-5";
    public static final String EVENT_2_1_23 = "2-1-23";
    public static final String EVENT_12_11_1 = "12-11-1";
    public static final String EVENT_12_26_5 = "12-26-5";
    public static final String EVENT_34_1_1 = "34-1-1";
    public static final String EVENT_40_3_1 = "40-3-1";
    public static final String EVENT_51_2_4 = "51-2-4";
    public static final String EVENT_12_61_3 = "12-61-3";
    public static final String EVENT_12_54_8 = "12-54-8";
    public static final String EVENT_50_3_3 = "50-3-3";
    public static final String EVENT_60_3_2 = "60-3-2";
    public static final String EVENT_62_3_8 = "62-3-8";
    public static final int CODE_21 = 21;
    public static final int GRADE_3 = 3;
    public static final int COUNT_ONE = 1;
    public static final String GENDER_FEMALE = "女";
    /**
     * Eight hex digits instead of six. Android's Color.parseColor reads an eight-digit string,
     * after a '#', as AARRGGBB, which would make 0x90 = 144 out of 255 the alpha and black the
     * color.
     */
    public static final String COLOR_90000000 = "90000000";
    public static final String ON_SPEAK_PROGRESS = "onSpeakProgress";
    /**
     * DURATION_0, 15, 30, 60 and 90 are ints with no unit in their names, unlike the _MS fields.
     * Multiplying DURATION_90 by ONE_SECOND_MS gives the long 90,000.
     */
    public static final int DURATION_0 = 0;
    public static final String EVENT_12_25_1 = "12-25-1";
    public static final String EVENT_12_3_10 = "12-3-10";
    public static final String EVENT_12_21_26 = "12-21-26";
    public static final String EVENT_25_1_2 = "25-1-2";
    public static final String EVENT_43_2_1 = "43-2-1";
    public static final String EVENT_2_1_24 = "2-1-24";
    public static final String EVENT_12_11_2 = "12-11-2";
    public static final String EVENT_12_28_8 = "12-28-8";
    public static final String EVENT_34_2_1 = "34-2-1";
    public static final String EVENT_40_3_2 = "40-3-2";
    public static final String EVENT_51_2_5 = "51-2-5";
    public static final String EVENT_12_61_4 = "12-61-4";
    public static final String EVENT_12_54_9 = "12-54-9";
    public static final String EVENT_50_3_6 = "50-3-6";
    public static final String EVENT_60_4_1 = "60-4-1";
    public static final String EVENT_63_1_1 = "63-1-1";
    public static final int CODE_31 = 31;
    public static final int GRADE_4 = 4;
    public static final int SOURCE_1 = 1;
    public static final String GENDER_UNKNOWN = "未知";
    /**
     * PATH_SIGN_IN and PATH_BOOK_DETAIL begin with '/'. By contrast, PATH_READ, PATH_WEB,
     * PATH_BOOK_STORE and PATH_BOOKSHELF are underscore tokens with no slash, so the two groups
     * share a Java prefix but not a form.
     */
    public static final String PATH_SIGN_IN = "/h5/act/signin";
    public static final String ON_COMPLETED = "onCompleted";
    public static final int DURATION_15 = 15;
    public static final String EVENT_12_25_3 = "12-25-3";
    public static final String EVENT_12_3_11 = "12-3-11";
    public static final String EVENT_12_21_27 = "12-21-27";
    public static final String EVENT_25_1_3 = "25-1-3";
    public static final String EVENT_43_2_2 = "43-2-2";
    public static final String EVENT_2_1_25 = "2-1-25";
    public static final String EVENT_12_11_3 = "12-11-3";
    public static final String EVENT_12_28_9 = "12-28-9";
    public static final String EVENT_34_2_2 = "34-2-2";
    public static final String EVENT_40_3_3 = "40-3-3";
    public static final String EVENT_51_2_6 = "51-2-6";
    public static final String EVENT_12_36_1 = "12-36-1";
    public static final String EVENT_12_54_10 = "12-54-10";
    public static final String EVENT_50_3_4 = "50-3-4";
    public static final String EVENT_60_4_2 = "60-4-2";
    public static final String EVENT_63_1_2 = "63-1-2";
    /**
     * PATH_TYPE_1 to PATH_TYPE_3 are ints, and no code here links them to the PATH_ strings.
     */
    public static final int PATH_TYPE_1 = 1;
    public static final int GRADE_5 = 5;
    public static final int SOURCE_2 = 2;
    /**
     * SEX_CODE_1 to SEX_CODE_3 hold 1 to 3 with no gap, starting at 1 rather than 0. A zero
     * therefore matches none of them.
     */
    public static final int SEX_CODE_1 = 1;
    public static final String PATH_BOOK_DETAIL = "/bookStore/bookDetail";
    public static final String ON_COMPLETED_ERROR = "onCompletedError";
    public static final int DURATION_30 = 30;
    public static final String EVENT_MODULE_20 = "20";
    public static final String EVENT_12_3_12 = "12-3-12";
    public static final String EVENT_12_21_28 = "12-21-28";
    public static final String EVENT_26_1_1 = "26-1-1";
    public static final String EVENT_43_2_3 = "43-2-3";
    public static final String EVENT_2_2_1 = "2-2-1";
    public static final String EVENT_12_11_4 = "12-11-4";
    public static final String EVENT_12_28_10 = "12-28-10";
    public static final String EVENT_34_3_1 = "34-3-1";
    public static final String EVENT_40_3_4 = "40-3-4";
    public static final String EVENT_51_2_7 = "51-2-7";
    public static final String EVENT_12_36_2 = "12-36-2";
    public static final String EVENT_12_54_11 = "12-54-11";
    public static final String EVENT_50_3_5 = "50-3-5";
    public static final String EVENT_60_4_3 = "60-4-3";
    public static final String EVENT_65_1_1 = "65-1-1";
    public static final int PATH_TYPE_2 = 2;
    public static final int MODE_1 = 1;
    /**
     * Both LIMIT_ values fit in an int: 60,000,000 is below Integer.MAX_VALUE (2,147,483,647).
     * Multiplying it by 36 or more overflows int arithmetic, since 60,000,000 × 36 =
     * 2,160,000,000.
     */
    public static final int LIMIT_10000 = 10000;
    public static final int SEX_CODE_2 = 2;
    /**
     * TYPE_TWO and TYPE_ONE are ints, while TYPE_CODE_2, TYPE_CODE_1 and TYPE_CODE_7 are Strings.
     * The int 2 and the String "2" never compare equal, so crossing between the two needs
     * String.valueOf or Integer.parseInt.
     */
    public static final int TYPE_TWO = 2;
    /**
     * Snake-case values such as this one, NO_PRE_CHAPTER and NO_NEXT_CHAPTER sit beside camel-case
     * ones such as GOTO_PRE_CHAPTER. Since matching is exact, a value must be taken from its field
     * rather than rebuilt from its Java name.
     */
    public static final String CLOSE_SPEECH = "close_speech";
    public static final int DURATION_60 = 60;
    public static final String EVENT_20_2_1 = "20-2-1";
    public static final String EVENT_12_27_1 = "12-27-1";
    public static final String EVENT_12_21_30 = "12-21-30";
    public static final String EVENT_26_1_2 = "26-1-2";
    public static final String EVENT_43_2_4 = "43-2-4";
    public static final String EVENT_2_3_1 = "2-3-1";
    public static final String EVENT_12_11_5 = "12-11-5";
    public static final String EVENT_12_28_5 = "12-28-5";
    public static final String EVENT_2_7_1 = "2-7-1";
    public static final String EVENT_40_3_5 = "40-3-5";
    public static final String EVENT_51_2_8 = "51-2-8";
    public static final String EVENT_12_36_3 = "12-36-3";
    public static final String EVENT_12_54_12 = "12-54-12";
    public static final String EVENT_50_3_7 = "50-3-7";
    public static final String EVENT_60_4_4 = "60-4-4";
    public static final String EVENT_65_1_2 = "65-1-2";
    public static final int PATH_TYPE_3 = 3;
    public static final int MODE_2 = 2;
    public static final int SELECT_NONE = 0;
    public static final int SEX_CODE_3 = 3;
    public static final int TYPE_ONE = 1;
    public static final String NO_PRE_CHAPTER = "no_pre_chapter";
    public static final int DURATION_90 = 90;
    public static final String EVENT_20_1_8 = "20-1-8";
    public static final String EVENT_12_27_2 = "12-27-2";
    public static final String EVENT_12_21_31 = "12-21-31";
    public static final String EVENT_26_1_3 = "26-1-3";
    public static final String EVENT_43_2_5 = "43-2-5";
    public static final String EVENT_2_3_2 = "2-3-2";
    public static final String EVENT_12_11_6 = "12-11-6";
    public static final String EVENT_12_28_6 = "12-28-6";
    public static final String EVENT_2_7_2 = "2-7-2";
    public static final String EVENT_40_4_1 = "40-4-1";
    public static final String EVENT_51_2_9 = "51-2-9";
    public static final String EVENT_12_36_4 = "12-36-4";
    public static final String EVENT_12_54_13 = "12-54-13";
    public static final String EVENT_50_4_1 = "50-4-1";
    public static final String EVENT_60_4_5 = "60-4-5";
    public static final String EVENT_65_1_3 = "65-1-3";
    public static final String PATH_READ = "path_read";
    public static final int SCENE_1 = 1;
    public static final int SELECT_ONE = 1;
    public static final int LIMIT_60000000 = 60000000;
    public static final String TYPE_CODE_2 = "2";
    public static final String NO_NEXT_CHAPTER = "no_next_chapter";
    /**
     * Non-final: it starts as show, and visibilityHide starts as hide. Either can be reassigned,
     * so a comparison against them tests the current value, not the literal.
     */
    public static String visibilityShow = "show";
    public static final String EVENT_20_1_19 = "20-1-19";
    public static final String EVENT_12_27_3 = "12-27-3";
    public static final String EVENT_12_21_22 = "12-21-22";
    public static final String EVENT_28_1_1 = "28-1-1";
    public static final String EVENT_43_2_6 = "43-2-6";
    public static final String EVENT_2_3_3 = "2-3-3";
    public static final String EVENT_12_11_7 = "12-11-7";
    public static final String EVENT_12_28_7 = "12-28-7";
    public static final String EVENT_2_7_3 = "2-7-3";
    public static final String EVENT_40_4_2 = "40-4-2";
    public static final String EVENT_51_2_10 = "51-2-10";
    public static final String EVENT_12_44_1 = "12-44-1";
    public static final String EVENT_12_54_14 = "12-54-14";
    public static final String EVENT_50_4_2 = "50-4-2";
    public static final String EVENT_60_4_6 = "60-4-6";
    public static final String EVENT_69_1_1 = "69-1-1";
    public static final String PATH_WEB = "path_web";
    public static final int SCENE_2 = 2;
    public static final int CHECK_OFF = 0;
    public static final String KEY_MAIN_JUMP_READ_LOCAL_BOOK = "key_main_jump_read_local_book";
    public static final String TYPE_CODE_1 = "1";
    public static final String NOTIFICATION_CLICK_PLAY = "notification_click_play";
    public static String visibilityHide = "hide";
    public static final String EVENT_20_1_9 = "20-1-9";
    public static final String EVENT_12_27_4 = "12-27-4";
    public static final String EVENT_12_21_23 = "12-21-23";
    public static final String EVENT_28_1_2 = "28-1-2";
    public static final String EVENT_43_2_7 = "43-2-7";
    public static final String EVENT_2_3_4 = "2-3-4";
    public static final String EVENT_12_11_8 = "12-11-8";
    public static final String EVENT_15_3_1 = "15-3-1";
    public static final String EVENT_2_7_4 = "2-7-4";
    public static final String EVENT_40_4_3 = "40-4-3";
    public static final String EVENT_51_2_11 = "51-2-11";
    public static final String EVENT_12_44_2 = "12-44-2";
    public static final String EVENT_12_54_15 = "12-54-15";
    public static final String EVENT_50_4_3 = "50-4-3";
    public static final String EVENT_64_1_1 = "64-1-1";
    public static final String EVENT_30_9_1 = "30-9-1";
    public static final String PATH_BOOK_STORE = "path_bookStore";
    public static final int SCENE_3 = 3;
    public static final int CHECK_ON = 1;
    /**
     * The ENTRY_ fields hold the numbers in their names: 1, 2, 4, 5, 6 and 7. A range test from
     * ENTRY_1 to ENTRY_7 also accepts 3, which has no named field.
     */
    public static final int ENTRY_1 = 1;
    public static final String TYPE_CODE_7 = "7";
    public static final String OPEN_CHAPTER = "openChapter";
    /**
     * Includes the call parentheses, so the value is a complete JavaScript call expression rather
     * than a bare function name. JS_RECORD_BI_LOG has the same form.
     */
    public static final String JS_RELOAD_DATA = "reloadDataByJs()";
    public static final String EVENT_20_1_10 = "20-1-10";
    public static final String EVENT_12_27_5 = "12-27-5";
    public static final String EVENT_12_21_24 = "12-21-24";
    public static final String EVENT_30_1_1 = "30-1-1";
    public static final String EVENT_43_2_8 = "43-2-8";
    public static final String EVENT_2_3_5 = "2-3-5";
    public static final String EVENT_12_11_9 = "12-11-9";
    public static final String EVENT_15_3_2 = "15-3-2";
    public static final String EVENT_2_7_5 = "2-7-5";
    public static final String EVENT_40_4_4 = "40-4-4";
    public static final String EVENT_MODULE_67 = "67";
    public static final String EVENT_12_44_3 = "12-44-3";
    public static final String EVENT_12_54_16 = "12-54-16";
    public static final String EVENT_50_5_1 = "50-5-1";
    public static final String EVENT_64_1_2 = "64-1-2";
    public static final String EVENT_30_9_2 = "30-9-2";
    public static final String PATH_BOOKSHELF = "path_bookshelf";
    /**
     * 3 × 3,600,000 = 10,800,000 ms.
     */
    public static final long THREE_HOURS_MS = 10800000L;
    public static final int TARGET_1 = 1;
    public static final int ENTRY_2 = 2;
    /**
     * A float literal. 0.56 has no exact binary form, so the stored value is the nearest float,
     * slightly above 0.56 (about 0.5600000024). Multiplying 1000 by it and casting to int still
     * gives 560, but (double) ASPECT_RATIO == 0.56 is false.
     */
    public static final float ASPECT_RATIO = 0.56F;
    /**
     * BUY_BOOK_SUCCEED (buyBookSucceed) and BUY_SUCCEED (buySucceed) are distinct strings, and
     * neither contains the other, so even a contains test keeps them apart.
     */
    public static final String BUY_BOOK_SUCCEED = "buyBookSucceed";
    public static final String JS_RECORD_BI_LOG = "recordBiLogByJs()";
    public static final String EVENT_20_1_11 = "20-1-11";
    public static final String EVENT_12_4_1 = "12-4-1";
    public static final String EVENT_12_21_25 = "12-21-25";
    public static final String EVENT_30_1_2 = "30-1-2";
    public static final String EVENT_1_6_1 = "1-6-1";
    public static final String EVENT_2_3_6 = "2-3-6";
    public static final String EVENT_12_11_10 = "12-11-10";
    public static final String EVENT_15_4_1 = "15-4-1";
    public static final String EVENT_2_7_6 = "2-7-6";
    public static final String EVENT_40_4_5 = "40-4-5";
    public static final String EVENT_67_1_1 = "67-1-1";
    public static final String EVENT_12_48_1 = "12-48-1";
    public static final String EVENT_12_54_17 = "12-54-17";
    public static final String EVENT_50_5_2 = "50-5-2";
    public static final String EVENT_64_1_3 = "64-1-3";
    public static final String EVENT_30_9_3 = "30-9-3";
    /**
     * Every other ROUTE_ field starts with this text, so startsWith(ROUTE_SCHEME) accepts each of
     * them. substring(ROUTE_SCHEME.length()) strips the nine-character prefix, leaving, for
     * example, tab/bookShelf for ROUTE_TAB_BOOK_SHELF.
     */
    public static final String ROUTE_SCHEME = "evveza://";
    /**
     * 12 × 3,600,000 = 43,200,000 ms, half of ONE_DAY_MS.
     */
    public static final long TWELVE_HOURS_MS = 43200000L;
    public static final int TARGET_2 = 2;
    public static final int ENTRY_4 = 4;
    public static final int MEDIA_CODE_1 = 1;
    public static final String SUPER_UNLOCK = "superUnlock";
    /**
     * POSITION_0 to POSITION_4 and ORDER_0 to ORDER_4 both run 0 to 4 with no gap, so each can
     * serve as a zero-based index into a five-slot array.
     */
    public static final int POSITION_0 = 0;
    public static final String EVENT_20_1_1 = "20-1-1";
    public static final String EVENT_12_4_2 = "12-4-2";
    public static final String EVENT_12_46_1 = "12-46-1";
    public static final String EVENT_30_1_3 = "30-1-3";
    public static final String EVENT_1_6_2 = "1-6-2";
    public static final String EVENT_2_3_7 = "2-3-7";
    public static final String EVENT_12_11_11 = "12-11-11";
    public static final String EVENT_15_4_2 = "15-4-2";
    public static final String EVENT_35_1_1 = "35-1-1";
    public static final String EVENT_40_4_6 = "40-4-6";
    public static final String EVENT_67_1_2 = "67-1-2";
    public static final String EVENT_12_48_2 = "12-48-2";
    public static final String EVENT_12_54_18 = "12-54-18";
    public static final String EVENT_50_5_3 = "50-5-3";
    public static final String EVENT_64_1_4 = "64-1-4";
    public static final String EVENT_30_9_4 = "30-9-4";
    public static final String ROUTE_BOOK_STORE_CHAN = "evveza://bookStore/chan";
    /**
     * 24 × 3,600,000 = 86,400,000 ms, held as a long. 30 × ONE_DAY_MS = 2,592,000,000 exceeds
     * Integer.MAX_VALUE (2,147,483,647), and the long absorbs it. ONE_DAY_SECONDS holds the same
     * span as an int in seconds, 1000 times smaller, so the two must not be mixed without
     * converting.
     */
    public static final long ONE_DAY_MS = 86400000L;
    public static final int CHANNEL_1 = 1;
    public static final int ENTRY_5 = 5;
    public static final int MEDIA_CODE_2 = 2;
    public static final String SAVE_CHAPTER_ID = "saveChapterId";
    public static final int POSITION_1 = 1;
    public static final String EVENT_20_1_2 = "20-1-2";
    public static final String EVENT_12_4_3 = "12-4-3";
    public static final String EVENT_12_46_2 = "12-46-2";
    public static final String EVENT_30_1_4 = "30-1-4";
    public static final String EVENT_1_6_3 = "1-6-3";
    public static final String EVENT_2_3_8 = "2-3-8";
    public static final String EVENT_12_11_12 = "12-11-12";
    public static final String EVENT_MODULE_33 = "33";
    public static final String EVENT_35_1_2 = "35-1-2";
    public static final String EVENT_40_4_7 = "40-4-7";
    public static final String EVENT_67_1_3 = "67-1-3";
    public static final String EVENT_12_48_3 = "12-48-3";
    public static final String EVENT_12_54_19 = "12-54-19";
    public static final String EVENT_50_2_1 = "50-2-1";
    public static final String EVENT_64_1_5 = "64-1-5";
    public static final String EVENT_12_55_1 = "12-55-1";
    public static final String ROUTE_BOOK_STORE_BOOK_DETAIL = "evveza://bookStore/bookDetail";
    public static final int ONE_DAY_SECONDS = 86400;
    public static final int CHANNEL_2 = 2;
    public static final int ENTRY_6 = 6;
    public static final String MEDIA_IMAGE = "image";
    public static final String GOTO_PRE_CHAPTER = "gotoPreChapter";
    public static final int POSITION_2 = 2;
    public static final String EVENT_20_1_4 = "20-1-4";
    public static final String EVENT_12_4_4 = "12-4-4";
    public static final String EVENT_12_46_3 = "12-46-3";
    public static final String EVENT_30_1_5 = "30-1-5";
    public static final String EVENT_1_6_4 = "1-6-4";
    public static final String EVENT_2_3_9 = "2-3-9";
    public static final String EVENT_12_11_13 = "12-11-13";
    public static final String EVENT_33_1_1 = "33-1-1";
    public static final String EVENT_35_1_3 = "35-1-3";
    public static final String EVENT_40_4_8 = "40-4-8";
    public static final String EVENT_67_2_1 = "67-2-1";
    public static final String EVENT_12_49_1 = "12-49-1";
    public static final String EVENT_12_54_20 = "12-54-20";
    public static final String EVENT_50_2_2 = "50-2-2";
    public static final String EVENT_64_1_6 = "64-1-6";
    public static final String EVENT_12_55_2 = "12-55-2";
    public static final String ROUTE_BOOK_STORE_BOOK_READ = "evveza://bookStore/bookRead";
    /**
     * DELAY_50_MS, DELAY_400_MS and DELAY_1500_MS are longs holding the milliseconds their names
     * state.
     */
    public static final long DELAY_50_MS = 50L;
    public static final int TIER_1 = 1;
    public static final int ENTRY_7 = 7;
    /**
     * MEDIA_VIDEO, MEDIA_IMAGE and MEDIA_MIXED are strings, and MEDIA_CODE_1 and MEDIA_CODE_2 are
     * ints. No code here pairs a string with a code.
     */
    public static final String MEDIA_VIDEO = "video";
    /**
     * GOTO_CHAPTER (gotoChapter) is not a prefix of GOTO_PRE_CHAPTER or GOTO_NEXT_CHAPTER, so
     * neither startsWith nor equals on it matches those two.
     */
    public static final String GOTO_NEXT_CHAPTER = "gotoNextChapter";
    public static final int POSITION_3 = 3;
    public static final String EVENT_20_17_1 = "20-17-1";
    public static final String EVENT_12_34_1 = "12-34-1";
    public static final String EVENT_12_46_4 = "12-46-4";
    public static final String EVENT_30_1_6 = "30-1-6";
    public static final String EVENT_1_6_5 = "1-6-5";
    public static final String EVENT_2_4_1 = "2-4-1";
    public static final String EVENT_12_11_14 = "12-11-14";
    public static final String EVENT_33_1_2 = "33-1-2";
    public static final String EVENT_35_1_4 = "35-1-4";
    public static final String EVENT_40_4_9 = "40-4-9";
    public static final String EVENT_67_4_1 = "67-4-1";
    public static final String EVENT_12_49_2 = "12-49-2";
    public static final String EVENT_12_54_21 = "12-54-21";
    public static final String EVENT_50_2_3 = "50-2-3";
    public static final String EVENT_61_1_1 = "61-1-1";
    public static final String EVENT_12_68_1 = "12-68-1";
    public static final String ROUTE_BOOK_STORE_SECTION = "evveza://bookStore/section";
    public static final long DELAY_400_MS = 400L;
    public static final int TIER_2 = 2;
    public static final int ALIGN_1 = 1;
    public static final String MEDIA_MIXED = "mixed";
    public static final String GOTO_CHAPTER = "gotoChapter";
    public static final int POSITION_4 = 4;
    public static final String EVENT_20_17_2 = "20-17-2";
    public static final String EVENT_12_34_2 = "12-34-2";
    public static final String EVENT_12_46_5 = "12-46-5";
    public static final String EVENT_30_1_7 = "30-1-7";
    public static final String EVENT_MODULE_18 = "18";
    public static final String EVENT_2_4_2 = "2-4-2";
    public static final String EVENT_12_11_15 = "12-11-15";
    public static final String EVENT_33_2_1 = "33-2-1";
    public static final String EVENT_35_1_5 = "35-1-5";
    public static final String EVENT_40_4_10 = "40-4-10";
    public static final String EVENT_67_4_2 = "67-4-2";
    public static final String EVENT_12_49_3 = "12-49-3";
    public static final String EVENT_12_54_22 = "12-54-22";
    public static final String EVENT_50_2_4 = "50-2-4";
    public static final String EVENT_61_1_2 = "61-1-2";
    public static final String EVENT_30_10_1 = "30-10-1";
    public static final String ROUTE_BOOK_STORE_SEARCH = "evveza://bookStore/search";
    public static final long DELAY_1500_MS = 1500L;
    public static final int TIER_3 = 3;
    public static final int ALIGN_2 = 2;
    /**
     * PACKAGE_ADREADER is a prefix of PACKAGE_ADREADER_WP, which adds wp, so a startsWith test on
     * it matches both package names, while equals tells them apart. PACKAGE_SECOND_ADREADER uses a
     * different domain and matches neither.
     */
    public static final String PACKAGE_ADREADER = "com.evveza.adreader";
    /**
     * adSplashPlacement (splash) and AD_SPLASH (adSplash) are different strings despite the
     * similar names, so one cannot stand in for the other.
     */
    public static final String adSplashPlacement = "splash";
    public static final String changeSetAction = "changeSet";
    public static final int ORDER_0 = 0;
    public static final String EVENT_20_17_3 = "20-17-3";
    public static final String EVENT_12_34_3 = "12-34-3";
    public static final String EVENT_12_64_1 = "12-64-1";
    public static final String EVENT_30_1_8 = "30-1-8";
    public static final String EVENT_18_1_1 = "18-1-1";
    public static final String EVENT_2_4_3 = "2-4-3";
    public static final String EVENT_12_11_16 = "12-11-16";
    public static final String EVENT_33_3_1 = "33-3-1";
    public static final String EVENT_35_1_6 = "35-1-6";
    public static final String EVENT_40_4_11 = "40-4-11";
    public static final String EVENT_68_1_1 = "68-1-1";
    public static final String EVENT_12_49_4 = "12-49-4";
    public static final String EVENT_12_54_23 = "12-54-23";
    public static final String EVENT_50_2_5 = "50-2-5";
    public static final String EVENT_61_2_1 = "61-2-1";
    public static final String EVENT_30_10_2 = "30-10-2";
    public static final String ROUTE_BOOK_STORE_RANK_WITH_BOOK_LIST = "evveza://bookStore/rank/withBookList";
    public static final int CATEGORY_1 = 1;
    public static final int TIER_4 = 4;
    public static final String BOOK_STORE_RECOM = "book_store_recom";
    public static final String PACKAGE_ADREADER_WP = "com.evveza.adreaderwp";
    public static final String AD_SPLASH = "adSplash";
    public static final String PROGRESS_SLIDE = "progress_slide";
    public static final int ORDER_1 = 1;
    public static final String EVENT_20_17_4 = "20-17-4";
    public static final String EVENT_12_34_4 = "12-34-4";
    public static final String EVENT_12_64_2 = "12-64-2";
    public static final String EVENT_30_1_9 = "30-1-9";
    public static final String EVENT_18_1_2 = "18-1-2";
    public static final String EVENT_2_4_4 = "2-4-4";
    public static final String EVENT_12_11_17 = "12-11-17";
    public static final String EVENT_33_4_1 = "33-4-1";
    public static final String EVENT_35_1_7 = "35-1-7";
    public static final String EVENT_40_4_12 = "40-4-12";
    public static final String EVENT_MODULE_43 = "43";
    public static final String EVENT_12_49_5 = "12-49-5";
    public static final String EVENT_12_57_1 = "12-57-1";
    public static final String EVENT_50_2_6 = "50-2-6";
    public static final String EVENT_61_2_2 = "61-2-2";
    public static final String EVENT_30_10_3 = "30-10-3";
    /**
     * Several routes end in classify under different leading segments: this one,
     * ROUTE_BOOK_STORE_CLASSIFY, ROUTE_TAB_V2_CLASSIFY and ROUTE_TAB_V3_CLASSIFY, with
     * ROUTE_TAB_BOOK_CLASSIFY ending in bookClassify instead. Each route is matched as a whole
     * string.
     */
    public static final String ROUTE_TAB_CLASSIFY = "evveza://tab/classify";
    public static final int CATEGORY_2 = 2;
    /**
     * SLOT_0 to SLOT_2 start at 0 while most families here start at 1, so SLOT_0 compares equal to
     * the zero of fields such as STATE_0 and OPTION_0.
     */
    public static final int SLOT_0 = 0;
    public static final int COLUMN_3 = 3;
    public static final String PACKAGE_JISU = "com.evveza.jisu";
    public static final String PACKAGE_ALIPAY = "com.eg.android.AlipayGphone";
    /**
     * NET_CONNECT is not a substring of NET_DISCONNECT, because the C of Connect is uppercase only
     * in netConnect. Even a contains test therefore keeps the two names apart.
     */
    public static final String NET_DISCONNECT = "netDisconnect";
    public static final int ORDER_2 = 2;
    public static final String EVENT_20_17_5 = "20-17-5";
    public static final String EVENT_12_34_5 = "12-34-5";
    public static final String EVENT_12_64_3 = "12-64-3";
    public static final String EVENT_30_6_1 = "30-6-1";
    public static final String EVENT_18_1_3 = "18-1-3";
    public static final String EVENT_2_4_5 = "2-4-5";
    public static final String EVENT_12_11_18 = "12-11-18";
    public static final String EVENT_33_5_1 = "33-5-1";
    public static final String EVENT_35_1_8 = "35-1-8";
    public static final String EVENT_40_4_13 = "40-4-13";
    public static final String EVENT_MODULE_44 = "44";
    public static final String EVENT_12_49_6 = "12-49-6";
    public static final String EVENT_12_63_1 = "12-63-1";
    public static final String EVENT_2_9_1 = "2-9-1";
    public static final String EVENT_61_3_1 = "61-3-1";
    public static final String EVENT_30_10_4 = "30-10-4";
    public static final String ROUTE_BOOK_STORE_V4_BANNER_LIST = "evveza://bookStore/v4/section/bannerList";
    public static final int CATEGORY_3 = 3;
    public static final int SLOT_1 = 1;
    public static final String RECYCLED_TAG = "recycled_tag";
    public static final String PACKAGE_FAST = "com.evveza.fast";
    public static final String PACKAGE_WECHAT = "com.tencent.mm";
    public static final String NET_CONNECT = "netConnect";
    public static final int ORDER_3 = 3;
    public static final String EVENT_20_17_6 = "20-17-6";
    public static final String EVENT_12_34_6 = "12-34-6";
    public static final String EVENT_12_64_4 = "12-64-4";
    public static final String EVENT_30_6_2 = "30-6-2";
    public static final String EVENT_18_1_4 = "18-1-4";
    public static final String EVENT_2_4_6 = "2-4-6";
    public static final String EVENT_12_12_1 = "12-12-1";
    public static final String EVENT_33_5_2 = "33-5-2";
    public static final String EVENT_35_1_9 = "35-1-9";
    public static final String EVENT_40_5_1 = "40-5-1";
    /**
     * Uses underscores where EVENT_43_1_2 uses hyphens, so the two strings differ, and a value
     * sent under one name does not match a check against the other. EVENT_KEY_43_2 follows the
     * same underscore form.
     */
    public static final String EVENT_KEY_43_1_2 = "43_1_2";
    public static final String EVENT_12_49_7 = "12-49-7";
    public static final String EVENT_12_63_2 = "12-63-2";
    public static final String EVENT_2_9_2 = "2-9-2";
    public static final String EVENT_61_3_2 = "61-3-2";
    public static final String EVENT_30_10_5 = "30-10-5";
    public static final String ROUTE_BOOK_STORE_SEC_SET = "evveza://bookStore/secSet";
    public static final int DAY_1 = 1;
    public static final int SLOT_2 = 2;
    /**
     * VIEW_TYPE_0 to VIEW_TYPE_2 hold 0 to 2, contiguous from zero, so each can double as an index
     * into a three-slot array.
     */
    public static final int VIEW_TYPE_0 = 0;
    public static final String PACKAGE_MFXS = "com.evveza.mfxs";
    public static final String PACKAGE_QQ = "com.tencent.mobileqq";
    /**
     * REWARD_SUCCESS is camel-cased (rewardSuccess), while REWARD_PLAY and REWARD_CLOSE are all
     * lowercase (rewardplay, rewardclose). Because equals is case-sensitive, a string spelled
     * rewardPlay matches none of them.
     */
    public static final String REWARD_SUCCESS = "rewardSuccess";
    public static final int ORDER_4 = 4;
    public static final String EVENT_20_17_7 = "20-17-7";
    public static final String EVENT_12_34_7 = "12-34-7";
    public static final String EVENT_55_1_1 = "55-1-1";
    public static final String EVENT_30_6_3 = "30-6-3";
    public static final String EVENT_MODULE_17 = "17";
    public static final String EVENT_2_5_1 = "2-5-1";
    public static final String EVENT_12_12_3 = "12-12-3";
    public static final String EVENT_33_5_3 = "33-5-3";
    public static final String EVENT_35_1_10 = "35-1-10";
    public static final String EVENT_40_5_2 = "40-5-2";
    public static final String EVENT_43_1_8 = "43-1-8";
    public static final String EVENT_12_50_1 = "12-50-1";
    public static final String EVENT_12_63_3 = "12-63-3";
    public static final String EVENT_2_9_3 = "2-9-3";
    public static final String EVENT_61_3_3 = "61-3-3";
    public static final String EVENT_30_10_6 = "30-10-6";
    public static final String ROUTE_CLASSIFY_SECOND = "evveza://classify/second";
    public static final int DAY_2 = 2;
    public static final int LAYER_1 = 1;
    public static final int VIEW_TYPE_1 = 1;
    public static final String PACKAGE_MFDS = "com.evveza.mfds";
    /**
     * The LEVEL_ fields hold the numbers in their names: 1 to 5, 7, 8 and 10 to 15. A range test
     * from LEVEL_1 to LEVEL_15 therefore also accepts 6 and 9.
     */
    public static final int LEVEL_1 = 1;
    public static final String SET = "set";
    /**
     * COLD_START and WARM_START are distinct camel-cased names that share only the Start suffix.
     */
    public static final String COLD_START = "coldStart";
    public static final String EVENT_20_17_8 = "20-17-8";
    public static final String EVENT_30_8_1 = "30-8-1";
    public static final String EVENT_12_23_1 = "12-23-1";
    public static final String EVENT_30_6_4 = "30-6-4";
    public static final String EVENT_17_1_1 = "17-1-1";
    public static final String EVENT_2_6_1 = "2-6-1";
    public static final String EVENT_12_13_1 = "12-13-1";
    public static final String EVENT_33_6_1 = "33-6-1";
    public static final String EVENT_35_1_11 = "35-1-11";
    public static final String EVENT_40_6_1 = "40-6-1";
    public static final String EVENT_KEY_43_2 = "43_2";
    public static final String EVENT_12_37_1 = "12-37-1";
    public static final String EVENT_12_69_1 = "12-69-1";
    public static final String EVENT_2_9_4 = "2-9-4";
    public static final String EVENT_61_3_4 = "61-3-4";
    public static final String EVENT_30_11_1 = "30-11-1";
    public static final String ROUTE_BOOK_STORE_SINGLE_CHAN = "evveza://bookStore/single/chan";
    public static final int DAY_3 = 3;
    public static final int LAYER_2 = 2;
    public static final int VIEW_TYPE_2 = 2;
    public static final String PACKAGE_MFXSDQCPA = "com.yymfxsdqcpa";
    public static final int LEVEL_2 = 2;
    public static final String SAVE_LISTEN_PROGRESS = "saveListenProgress";
    public static final String WARM_START = "warmStart";
    public static final String EVENT_20_17_9 = "20-17-9";
    public static final String EVENT_30_8_2 = "30-8-2";
    public static final String EVENT_12_23_5 = "12-23-5";
    public static final String EVENT_MODULE_30 = "30";
    public static final String EVENT_17_1_2 = "17-1-2";
    public static final String EVENT_2_11_1 = "2-11-1";
    public static final String EVENT_12_14_1 = "12-14-1";
    public static final String EVENT_33_6_3 = "33-6-3";
    public static final String EVENT_35_1_12 = "35-1-12";
    public static final String EVENT_40_6_2 = "40-6-2";
    public static final String EVENT_11_3_1 = "11-3-1";
    public static final String EVENT_12_38_1 = "12-38-1";
    public static final String EVENT_12_69_2 = "12-69-2";
    public static final String EVENT_2_10_1 = "2-10-1";
    public static final String EVENT_61_3_5 = "61-3-5";
    public static final String EVENT_30_11_2 = "30-11-2";
    /**
     * Has no trailing slash, so startsWith(ROUTE_TAB) is also true for the tabV2, tabV3 and tabV4
     * routes, such as ROUTE_TAB_V2_BOOK_SHELF. Telling the two families apart takes a test that
     * includes the character after tab.
     */
    public static final String ROUTE_TAB = "evveza://tab";
    public static final int DAY_4 = 4;
    public static final int LAYER_3 = 3;
    public static final String PACKAGE_SECOND_ADREADER = "com.miaozhua.adreader";
    public static final int LEVEL_3 = 3;
    public static final String PLAY = "play";
    public static final long TWO_SECONDS_MS = 2000L;
    public static final String EVENT_20_17_10 = "20-17-10";
    public static final String EVENT_30_8_3 = "30-8-3";
    public static final String EVENT_12_23_6 = "12-23-6";
    public static final String EVENT_30_2_1 = "30-2-1";
    public static final String EVENT_17_1_3 = "17-1-3";
    public static final String EVENT_2_12_1 = "2-12-1";
    public static final String EVENT_12_15_1 = "12-15-1";
    public static final String EVENT_33_6_4 = "33-6-4";
    public static final String EVENT_35_1_14 = "35-1-14";
    public static final String EVENT_40_6_3 = "40-6-3";
    public static final String EVENT_11_3_2 = "11-3-2";
    public static final String EVENT_12_38_2 = "12-38-2";
    public static final String EVENT_12_69_3 = "12-69-3";
    public static final String EVENT_53_2_1 = "53-2-1";
    public static final String EVENT_61_3_6 = "61-3-6";
    public static final String EVENT_30_11_3 = "30-11-3";
    public static final String ROUTE_TAB_BOOK_SHELF = "evveza://tab/bookShelf";
    public static final int DAY_5 = 5;
    public static final int SHAPE_1 = 1;
    public static final String OPEN_SCREEN = "openScreen";
    public static final int LEVEL_4 = 4;
    public static final String PAUSE = "pause";
    /**
     * BOOK_STORE_RANK_RANKID, BOOK_STORE_RANK_TITLE and BOOK_STORE_RANK_TRACE share the
     * book_store_rank_ prefix, and the five BOOK_VAULT_CONDITION_ keys share theirs. Each is a
     * whole, distinct key, so a value stored under one is not found under another.
     */
    public static final String BOOK_STORE_RANK_RANKID = "book_store_rank_rankid";
    public static final String EVENT_20_1_12 = "20-1-12";
    public static final String EVENT_30_8_4 = "30-8-4";
    public static final String EVENT_12_23_7 = "12-23-7";
    public static final String EVENT_30_2_2 = "30-2-2";
    public static final String EVENT_17_1_4 = "17-1-4";
    public static final String EVENT_71_1_1 = "71-1-1";
    public static final String EVENT_12_15_2 = "12-15-2";
    public static final String EVENT_33_6_2 = "33-6-2";
    public static final String EVENT_35_2_1 = "35-2-1";
    public static final String EVENT_MODULE_10 = "10";
    public static final String EVENT_11_3_3 = "11-3-3";
    public static final String EVENT_12_38_3 = "12-38-3";
    public static final String EVENT_12_69_4 = "12-69-4";
    public static final String EVENT_53_2_2 = "53-2-2";
    public static final String EVENT_61_3_7 = "61-3-7";
    public static final String EVENT_30_11_4 = "30-11-4";
    public static final String ROUTE_TAB_BOOK_STORE = "evveza://tab/bookStore";
    public static final int DAY_6 = 6;
    public static final int SHAPE_2 = 2;
    public static final String ALL = "all";
    public static final int LEVEL_5 = 5;
    public static final String BUY_SUCCEED = "buySucceed";
    public static final String BOOK_STORE_RANK_TITLE = "book_store_rank_title";
    public static final String EVENT_20_18_1 = "20-18-1";
    public static final String EVENT_30_8_5 = "30-8-5";
    public static final String EVENT_12_23_8 = "12-23-8";
    public static final String EVENT_30_2_3 = "30-2-3";
    public static final String EVENT_MODULE_49 = "49";
    public static final String EVENT_71_1_2 = "71-1-2";
    public static final String EVENT_12_15_3 = "12-15-3";
    public static final String EVENT_33_7_1 = "33-7-1";
    public static final String EVENT_35_2_2 = "35-2-2";
    public static final String EVENT_10_1_1 = "10-1-1";
    public static final String EVENT_11_3_4 = "11-3-4";
    public static final String EVENT_12_38_4 = "12-38-4";
    public static final String EVENT_12_70_1 = "12-70-1";
    public static final String EVENT_53_2_3 = "53-2-3";
    public static final String EVENT_61_3_8 = "61-3-8";
    public static final String EVENT_30_11_5 = "30-11-5";
    public static final String ROUTE_TAB_BOOK_CLASSIFY = "evveza://tab/bookClassify";
    public static final int DAY_7 = 7;
    public static final int UNIT_ONE = 1;
    /**
     * Same value as ACTION_BOOK_DETAIL, so the two names are interchangeable for comparison. A
     * switch on a String cannot use both as case labels, because duplicate labels do not compile.
     */
    public static final String BOOK_DETAIL = "bookDetail";
    public static final int LEVEL_7 = 7;
    public static final String DELETE_BOOK = "deleteBook";
    public static final String BOOK_STORE_RANK_TRACE = "book_store_rank_trace";
    public static final String EVENT_20_18_2 = "20-18-2";
    public static final String EVENT_30_8_6 = "30-8-6";
    public static final String EVENT_12_24_1 = "12-24-1";
    public static final String EVENT_30_2_4 = "30-2-4";
    public static final String EVENT_49_1_1 = "49-1-1";
    public static final String EVENT_32_1_1 = "32-1-1";
    public static final String EVENT_12_15_4 = "12-15-4";
    public static final String EVENT_33_8_1 = "33-8-1";
    public static final String EVENT_35_2_3 = "35-2-3";
    public static final String EVENT_10_1_2 = "10-1-2";
    public static final String EVENT_11_3_5 = "11-3-5";
    public static final String EVENT_12_38_5 = "12-38-5";
    public static final String EVENT_12_58_1 = "12-58-1";
    public static final String EVENT_53_2_4 = "53-2-4";
    public static final String EVENT_61_4_1 = "61-4-1";
    public static final String EVENT_30_11_6 = "30-11-6";
    public static final String ROUTE_TAB_BOOK_WELFARE = "evveza://tab/bookWelfare";
    public static final int OPTION_0 = 0;
    public static final int GROUP_1 = 1;
    public static final String BOOK_READ = "bookRead";
    public static final int LEVEL_8 = 8;
    public static final String REWARD_PLAY = "rewardplay";
    public static final String BOOK_VAULT_CONDITION_KEY_SECOND = "book_vault_condition_key_second";
    public static final String EVENT_20_18_3 = "20-18-3";
    public static final String EVENT_12_1_6 = "12-1-6";
    public static final String EVENT_12_24_2 = "12-24-2";
    public static final String EVENT_30_2_5 = "30-2-5";
    public static final String EVENT_49_1_2 = "49-1-2";
    public static final String EVENT_32_1_2 = "32-1-2";
    public static final String EVENT_12_15_5 = "12-15-5";
    public static final String EVENT_33_8_2 = "33-8-2";
    public static final String EVENT_35_1_15 = "35-1-15";
    public static final String EVENT_10_1_3 = "10-1-3";
    public static final String EVENT_11_3_6 = "11-3-6";
    public static final String EVENT_12_38_6 = "12-38-6";
    public static final String EVENT_12_58_2 = "12-58-2";
    public static final String EVENT_53_3_1 = "53-3-1";
    public static final String EVENT_61_4_2 = "61-4-2";
    public static final String EVENT_12_72_1 = "12-72-1";
    public static final String ROUTE_TAB_UCENTER = "evveza://tab/ucenter";
    public static final int OPTION_1 = 1;
    public static final int GROUP_2 = 2;
    public static final String LISTEN = "listen";
    public static final int LEVEL_10 = 10;
    public static final String REWARD_CLOSE = "rewardclose";
    public static final String BOOK_VAULT_CONDITION_TITLE = "book_vault_condition_title";
    /**
     * READER_SCREEN, READER_OPEN, READER_BANNER and READER_CHAPTER share the reader_ prefix in
     * snake case. Only the part after the prefix tells them apart.
     */
    public static final String READER_SCREEN = "reader_screen";
    public static final String EVENT_12_1_7 = "12-1-7";
    public static final String EVENT_12_24_3 = "12-24-3";
    public static final String EVENT_30_2_6 = "30-2-6";
    public static final String EVENT_49_1_3 = "49-1-3";
    public static final String EVENT_32_1_3 = "32-1-3";
    public static final String EVENT_12_15_6 = "12-15-6";
    public static final String EVENT_33_8_3 = "33-8-3";
    public static final String EVENT_35_1_16 = "35-1-16";
    public static final String EVENT_10_1_4 = "10-1-4";
    public static final String EVENT_11_3_7 = "11-3-7";
    public static final String EVENT_12_39_1 = "12-39-1";
    public static final String EVENT_12_59_1 = "12-59-1";
    public static final String EVENT_53_3_2 = "53-3-2";
    public static final String EVENT_61_4_3 = "61-4-3";
    public static final String EVENT_12_72_2 = "12-72-2";
    public static final String ROUTE_BOOK_STORE_V4_CHAN_LIST = "evveza://bookStore/v4/chanList";
    public static final int OPTION_2 = 2;
    public static final int GROUP_3 = 3;
    public static final String SEARCH = "search";
    public static final int LEVEL_11 = 11;
    public static final int STEP_1 = 1;
    public static final String BOOK_VAULT_CONDITION_TRACE = "book_vault_condition_trace";
    public static final String READER_OPEN = "reader_open";
    public static final String EVENT_12_22_1 = "12-22-1";
    public static final String EVENT_12_24_4 = "12-24-4";
    public static final String EVENT_30_2_7 = "30-2-7";
    public static final String EVENT_49_1_4 = "49-1-4";
    public static final String EVENT_20_4_1 = "20-4-1";
    public static final String EVENT_12_15_7 = "12-15-7";
    public static final String EVENT_33_9_1 = "33-9-1";
    public static final String EVENT_35_1_17 = "35-1-17";
    public static final String EVENT_10_1_5 = "10-1-5";
    public static final String EVENT_12_29_1 = "12-29-1";
    public static final String EVENT_12_33_1 = "12-33-1";
    public static final String EVENT_12_59_2 = "12-59-2";
    public static final String EVENT_53_4_1 = "53-4-1";
    public static final String EVENT_61_4_4 = "61-4-4";
    public static final String EVENT_12_72_3 = "12-72-3";
    public static final String ROUTE_MSG_LIST = "evveza://msg/list";
    public static final int TOGGLE_ON = 1;
    public static final int FORMAT_1 = 1;
    /**
     * TAB1 to TAB5 hold tab1 to tab5, so building one as "tab" + n for n from 1 to 5 gives the
     * same text as the matching field.
     */
    public static final String TAB1 = "tab1";
    public static final int LEVEL_12 = 12;
    public static final int STEP_2 = 2;
    public static final String BOOK_VAULT_CONDITION_TAG = "book_vault_condition_tag";
    public static final String READER_BANNER = "reader_banner";
    public static final String EVENT_12_22_2 = "12-22-2";
    public static final String EVENT_12_18_1 = "12-18-1";
    public static final String EVENT_30_2_8 = "30-2-8";
    public static final String EVENT_49_1_5 = "49-1-5";
    public static final String EVENT_20_1_5 = "20-1-5";
    public static final String EVENT_12_15_8 = "12-15-8";
    public static final String EVENT_33_9_2 = "33-9-2";
    public static final String EVENT_35_1_18 = "35-1-18";
    public static final String EVENT_10_1_6 = "10-1-6";
    public static final String EVENT_12_29_2 = "12-29-2";
    public static final String EVENT_12_33_2 = "12-33-2";
    public static final String EVENT_12_59_3 = "12-59-3";
    public static final String EVENT_53_4_2 = "53-4-2";
    public static final String EVENT_62_1_1 = "62-1-1";
    public static final String EVENT_30_11_7 = "30-11-7";
    public static final String ROUTE_FEED_DETAIL = "evveza://feed/detail";
    public static final int TOGGLE_OFF = 0;
    public static final int FORMAT_3 = 3;
    public static final String TAB2 = "tab2";
    public static final int LEVEL_13 = 13;
    public static final int STEP_3 = 3;
    public static final String BOOK_VAULT_CONDITION_CLASSIFY = "book_vault_condition_classify";
    public static final String READER_CHAPTER = "reader_chapter";
    public static final String EVENT_12_22_3 = "12-22-3";
    public static final String EVENT_12_18_2 = "12-18-2";
    public static final String EVENT_30_2_9 = "30-2-9";
    public static final String EVENT_49_1_6 = "49-1-6";
    public static final String EVENT_20_1_6 = "20-1-6";
    public static final String EVENT_12_15_9 = "12-15-9";
    /**
     * Holds the same string as EVENT_33_9_2, as do EVENT_33_9_2_THIRD and EVENT_33_9_2_FOURTH, so
     * all four names report one code. A switch on a String cannot list two of them as case labels,
     * since equal constant labels do not compile.
     */
    public static final String EVENT_33_9_2_SECOND = "33-9-2";
    public static final String EVENT_35_1_19 = "35-1-19";
    public static final String EVENT_10_1_7 = "10-1-7";
    public static final String EVENT_12_29_3 = "12-29-3";
    public static final String EVENT_12_33_3 = "12-33-3";
    public static final String EVENT_12_60_1 = "12-60-1";
    public static final String EVENT_56_1_1 = "56-1-1";
    public static final String EVENT_62_1_2 = "62-1-2";
    public static final String EVENT_30_11_8 = "30-11-8";
    public static final String ROUTE_TAB_V2_BOOK_SHELF = "evveza://tabV2/bookShelf";
    public static final int PAGE_ONE = 1;
    public static final int ORIGIN_1 = 1;
    public static final String TAB3 = "tab3";
    public static final int LEVEL_14 = 14;
    public static final int KIND_1 = 1;
    public static final String EVENT_MODULE_8 = "8";
    /**
     * "12-3-1" is a prefix of EVENT_12_3_10 through EVENT_12_3_19, so a startsWith test on this
     * code would also accept those ten. Event codes have to be compared whole with equals.
     */
    public static final String EVENT_12_3_1 = "12-3-1";
    public static final String EVENT_12_22_4 = "12-22-4";
    public static final String EVENT_12_18_3 = "12-18-3";
    public static final String EVENT_30_3_1 = "30-3-1";
    public static final String EVENT_MODULE_2 = "2";
    public static final String EVENT_20_1_13 = "20-1-13";
    public static final String EVENT_12_15_10 = "12-15-10";
    public static final String EVENT_33_9_2_THIRD = "33-9-2";
    public static final String EVENT_35_1_20 = "35-1-20";
    public static final String EVENT_10_2_1 = "10-2-1";
    public static final String EVENT_12_29_4 = "12-29-4";
    public static final String EVENT_12_33_4 = "12-33-4";
    public static final String EVENT_12_60_2 = "12-60-2";
    public static final String EVENT_56_1_2 = "56-1-2";
    public static final String EVENT_62_1_3 = "62-1-3";
    public static final String EVENT_30_11_9 = "30-11-9";
    public static final String ROUTE_TAB_V2_BOOK_STORE = "evveza://tabV2/bookStore";
    public static final int STYLE_1 = 1;
    public static final int ORIGIN_2 = 2;
    public static final String TAB4 = "tab4";
    public static final int LEVEL_15 = 15;
    public static final int KIND_2 = 2;
    /**
     * READ_BOOK_FROM_PUSH, _DIALOG, _DEEP_LINK and _BUILTIN share the read_book_from_ prefix, and
     * only the part after it distinguishes them.
     */
    public static final String READ_BOOK_FROM_PUSH = "read_book_from_push";
    public static final String EVENT_12_3_2 = "12-3-2";
    public static final String EVENT_12_21_1 = "12-21-1";
    public static final String EVENT_36_4_1 = "36-4-1";
    public static final String EVENT_30_3_2 = "30-3-2";
    public static final String EVENT_2_1_19 = "2-1-19";
    public static final String EVENT_20_1_14 = "20-1-14";
    public static final String EVENT_12_15_11 = "12-15-11";
    public static final String EVENT_33_9_2_FOURTH = "33-9-2";
    public static final String EVENT_36_5_1 = "36-5-1";
    public static final String EVENT_13_1_1 = "13-1-1";
    public static final String EVENT_12_29_5 = "12-29-5";
    public static final String EVENT_12_33_5 = "12-33-5";
    public static final String EVENT_4_2_1 = "4-2-1";
    public static final String EVENT_56_1_3 = "56-1-3";
    public static final String EVENT_62_1_4 = "62-1-4";
    public static final String EVENT_30_11_10 = "30-11-10";
    public static final String ROUTE_TAB_V2_BOOK_WELFARE = "evveza://tabV2/bookWelfare";
    public static final int STYLE_2 = 2;
    /**
     * Contains a dot. If the value is passed to String.split or String.matches, that dot is a
     * regular-expression wildcard matching any character, while Pattern.quote makes it literal.
     */
    public static final String SCREEN_CLICK_RECORD = "screen_click.record";
    public static final String TAB5 = "tab5";
    public static final int PHASE_1 = 1;
    public static final int STAGE_0 = 0;
    public static final String READ_BOOK_FROM_DIALOG = "read_book_from_dialog";
    public static final String EVENT_12_3_3 = "12-3-3";
    public static final String EVENT_12_21_2 = "12-21-2";
    public static final String EVENT_36_4_2 = "36-4-2";
    public static final String EVENT_30_3_3 = "30-3-3";
    public static final String EVENT_2_1_3 = "2-1-3";
    public static final String EVENT_20_1_15 = "20-1-15";
    public static final String EVENT_12_15_12 = "12-15-12";
    public static final String EVENT_33_10_1 = "33-10-1";
    public static final String EVENT_36_6_1 = "36-6-1";
    public static final String EVENT_13_3_1 = "13-3-1";
    public static final String EVENT_12_29_6 = "12-29-6";
    public static final String EVENT_12_33_6 = "12-33-6";
    public static final String EVENT_46_1_1 = "46-1-1";
    public static final String EVENT_56_1_4 = "56-1-4";
    public static final String EVENT_62_1_5 = "62-1-5";
    public static final String EVENT_12_71_1 = "12-71-1";
    public static final String ROUTE_TAB_V2_BOOK_CLASSIFY = "evveza://tabV2/bookClassify";
    /**
     * Holds 1, whereas Android's Activity.RESULT_OK is -1. The two are not interchangeable, so
     * code that has both in scope must qualify each with its class.
     */
    public static final int RESULT_OK = 1;
    public static final int PROFILE_0 = 0;
    /**
     * A compile-time constant false. javac treats if (FEATURE_FLAG) as conditional compilation and
     * leaves the guarded code out of callers' bytecode until the value changes and those callers
     * are recompiled.
     */
    public static final boolean FEATURE_FLAG = false;
    public static final int PHASE_2 = 2;
    public static final int STAGE_1 = 1;
    public static final String READ_BOOK_FROM_DEEP_LINK = "read_book_from_deep_link";
    public static final String EVENT_12_3_4 = "12-3-4";
    public static final String EVENT_12_21_3 = "12-21-3";
    public static final String EVENT_36_4_3 = "36-4-3";
    public static final String EVENT_30_14_1 = "30-14-1";
    public static final String EVENT_2_1_4 = "2-1-4";
    public static final String EVENT_20_1_16 = "20-1-16";
    public static final String EVENT_12_15_13 = "12-15-13";
    public static final String EVENT_33_11_1 = "33-11-1";
    public static final String EVENT_36_6_2 = "36-6-2";
    public static final String EVENT_13_3_2 = "13-3-2";
    public static final String EVENT_12_29_7 = "12-29-7";
    public static final String EVENT_12_31_1 = "12-31-1";
    public static final String EVENT_46_1_2 = "46-1-2";
    public static final String EVENT_56_1_5 = "56-1-5";
    public static final String EVENT_62_1_6 = "62-1-6";
    public static final String EVENT_12_56_1 = "12-56-1";
    public static final String ROUTE_TAB_V2_UCENTER = "evveza://tabV2/ucenter";
    /**
     * RESULT_NONE and RESULT_EMPTY both hold 0. They cannot both be case labels in one int switch,
     * and a value of 0 satisfies checks against either.
     */
    public static final int RESULT_NONE = 0;
    public static final int PROFILE_1 = 1;
    public static final String PACKAGE_FACEBOOK = "com.facebook.katana";
    /**
     * A packed ARGB int: 0xFFFD454A read as a signed 32-bit value is -178870, because the alpha
     * byte FF sets the sign bit, the same packing Android's Color ints use. The other int COLOR_
     * fields follow this form; for example, 0xFF333333 = -13421773.
     */
    public static final int COLOR_FD454A = -178870;
    public static final int STAGE_2 = 2;
    public static final String READ_BOOK_FROM_BUILTIN = "read_book_from_builtin";
    public static final String EVENT_12_3_13 = "12-3-13";
    public static final String EVENT_12_21_4 = "12-21-4";
    public static final String EVENT_12_5_1 = "12-5-1";
    public static final String EVENT_43_1_1 = "43-1-1";
    public static final String EVENT_2_1_5 = "2-1-5";
    public static final String EVENT_20_1_17 = "20-1-17";
    public static final String EVENT_12_15_14 = "12-15-14";
    public static final String EVENT_33_13_1 = "33-13-1";
    public static final String EVENT_36_7_1 = "36-7-1";
    public static final String EVENT_MODULE_51 = "51";
    public static final String EVENT_12_29_8 = "12-29-8";
    public static final String EVENT_12_31_2 = "12-31-2";
    public static final String EVENT_30_7_1 = "30-7-1";
    public static final String EVENT_56_1_6 = "56-1-6";
    public static final String EVENT_62_1_7 = "62-1-7";
    public static final String EVENT_70_1_1 = "70-1-1";
    /**
     * Its text after the tabV2 segment is bookStore/single/chan, the same tail as
     * ROUTE_BOOK_STORE_SINGLE_CHAN's, so an endsWith test matches both routes, while equals keeps
     * them apart.
     */
    public static final String ROUTE_TAB_V2_SINGLE_CHAN = "evveza://tabV2/bookStore/single/chan";
    public static final int RESULT_EMPTY = 0;
    public static final int PROFILE_2 = 2;
    /**
     * Non-final; it starts at 60, the same number as DURATION_60. The two are separate fields, so
     * reassigning defaultInterval leaves DURATION_60 at 60.
     */
    public static int defaultInterval = 60;
    /**
     * 0xFF572625 as a signed int is -11065819: the bitwise complement of FF572625 is 00A8D9DA =
     * 11,065,818, and the negative value is that plus one.
     */
    public static final int COLOR_572625 = -11065819;
    public static final int STAGE_3 = 3;
    /**
     * INTENT_BUILTIN_BOOK_NAME, _BOOK_ID, _CHAPTER_ID and _SITE_ID share intent_builtin_, which
     * differs from the intent_deep_link_ keys. Built-in and deep-link extras of the same kind,
     * such as a book id, therefore sit under different keys, and putting one into a Bundle never
     * overwrites the other.
     */
    public static final String INTENT_BUILTIN_BOOK_NAME = "intent_builtin_book_name";
    public static final String EVENT_12_3_5 = "12-3-5";
    public static final String EVENT_12_21_5 = "12-21-5";
    public static final String EVENT_12_5_2 = "12-5-2";
    public static final String EVENT_43_1_2 = "43-1-2";
    public static final String EVENT_2_1_6 = "2-1-6";
    public static final String EVENT_20_1_18 = "20-1-18";
    public static final String EVENT_12_15_15 = "12-15-15";
    public static final String EVENT_33_14_1 = "33-14-1";
    public static final String EVENT_37_4_1 = "37-4-1";
    public static final String EVENT_51_1_1 = "51-1-1";
    public static final String EVENT_12_30_6 = "12-30-6";
    public static final String EVENT_12_51_1 = "12-51-1";
    public static final String EVENT_30_7_2 = "30-7-2";
    public static final String EVENT_59_1_1 = "59-1-1";
    public static final String EVENT_62_1_8 = "62-1-8";
    public static final String EVENT_70_1_2 = "70-1-2";
    public static final String ROUTE_TAB_V2_CLASSIFY = "evveza://tabV2/classify";
    public static final int SCOPE_1 = 1;
    public static final String EVENT_12_41_1 = "12-41-1";
    /**
     * modeOne, modeTwo and modeThree are non-final ints starting at 1, 2 and 3. MODE_1 and MODE_2
     * are final and hold 1 and 2, so they match modeOne and modeTwo only while those keep their
     * starting values.
     */
    public static int modeOne = 1;
    /**
     * 0xFF999999 has the complement 00666666 = 6,710,886, so its signed value is -6,710,887.
     */
    public static final int COLOR_999999 = -6710887;
    public static final int STAGE_4 = 4;
    public static final String INTENT_BUILTIN_BOOK_ID = "intent_builtin_book_id";
    public static final String EVENT_12_3_6 = "12-3-6";
    public static final String EVENT_12_21_6 = "12-21-6";
    public static final String EVENT_12_5_3 = "12-5-3";
    public static final String EVENT_43_1_3 = "43-1-3";
    public static final String EVENT_2_1_7 = "2-1-7";
    public static final String EVENT_20_8_1 = "20-8-1";
    public static final String EVENT_12_15_16 = "12-15-16";
    public static final String EVENT_33_14_2 = "33-14-2";
    public static final String EVENT_29_3_1 = "29-3-1";
    public static final String EVENT_51_1_2 = "51-1-2";
    public static final String EVENT_12_30_7 = "12-30-7";
    public static final String EVENT_12_51_2 = "12-51-2";
    public static final String EVENT_30_12_1 = "30-12-1";
    public static final String EVENT_59_1_2 = "59-1-2";
    public static final String EVENT_62_2_1 = "62-2-1";
    public static final String EVENT_70_1_3 = "70-1-3";
    public static final String ROUTE_TAB_V3_CLASSIFY = "evveza://tabV3/classify";
    public static final int SCOPE_2 = 2;
    public static final String EVENT_12_41_2 = "12-41-2";
    public static int modeTwo = 2;
    public static final int COLOR_333333 = -13421773;
    public static final int STAGE_5 = 5;
    public static final String INTENT_BUILTIN_CHAPTER_ID = "intent_builtin_chapter_id";
    public static final String EVENT_12_3_7 = "12-3-7";
    public static final String EVENT_12_21_7 = "12-21-7";
    public static final String EVENT_13_2_1 = "13-2-1";
    public static final String EVENT_43_1_4 = "43-1-4";
    public static final String EVENT_2_1_20 = "2-1-20";
    public static final String EVENT_20_9_1 = "20-9-1";
    public static final String EVENT_12_15_18 = "12-15-18";
    public static final String EVENT_33_14_3 = "33-14-3";
    public static final String EVENT_29_3_2 = "29-3-2";
    public static final String EVENT_51_1_3 = "51-1-3";
    public static final String EVENT_12_30_8 = "12-30-8";
    public static final String EVENT_12_51_3 = "12-51-3";
    public static final String EVENT_48_1_5 = "48-1-5";
    public static final String EVENT_59_2_1 = "59-2-1";
    public static final String EVENT_62_2_2 = "62-2-2";
    public static final String EVENT_70_1_4 = "70-1-4";
    public static final String ROUTE_TAB_V3_RANK = "evveza://tabV3/rank";
    public static final int SIDE_1 = 1;
    public static final String EVENT_12_41_3 = "12-41-3";
    public static int modeThree = 3;
    public static final String IFLY_APP_ID = "YOUR_IFLY_APP_ID";
    public static final String ACTION_HOME = "home";
    public static final String INTENT_BUILTIN_SITE_ID = "intent_builtin_site_id";
    public static final String EVENT_12_3_8 = "12-3-8";
    public static final String EVENT_12_21_8 = "12-21-8";
    public static final String EVENT_13_2_2 = "13-2-2";
    public static final String EVENT_43_1_5 = "43-1-5";
    public static final String EVENT_2_1_8 = "2-1-8";
    public static final String EVENT_20_10_1 = "20-10-1";
    public static final String EVENT_12_32_1 = "12-32-1";
    public static final String EVENT_33_15_1 = "33-15-1";
    public static final String EVENT_MODULE_40 = "40";
    public static final String EVENT_51_1_4 = "51-1-4";
    public static final String EVENT_12_30_9 = "12-30-9";
    public static final String EVENT_12_51_4 = "12-51-4";
    public static final String EVENT_48_1_1 = "48-1-1";
    public static final String EVENT_59_2_2 = "59-2-2";
    public static final String EVENT_62_2_3 = "62-2-3";
    public static final String EVENT_70_1_5 = "70-1-5";
    /**
     * Ends with the same rank/index/v4 as ROUTE_RANK_INDEX_V4, so an endsWith test cannot tell the
     * two apart; only the leading tabV4 segment differs.
     */
    public static final String ROUTE_TAB_V4_RANK = "evveza://tabV4/rank/index/v4";
    public static final int SIDE_2 = 2;
    public static final String EVENT_12_41_4 = "12-41-4";
    /**
     * Read at its current value each time, since it is not final. Code that copied an earlier read
     * keeps the old number after a reassignment.
     */
    public static int defaultHeight = 265;
    public static final String IFLY_PLAYING = "iflyPlaying";
    public static final String ACTION_BOOK_DETAIL = "bookDetail";
    public static final String INTENT_DEEP_LINK_PATH = "intent_deep_link_path";
    public static final String EVENT_12_3_14 = "12-3-14";
    public static final String EVENT_12_21_9 = "12-21-9";
    public static final String EVENT_13_2_3 = "13-2-3";
    public static final String EVENT_43_1_6 = "43-1-6";
    public static final String EVENT_2_1_9 = "2-1-9";
    public static final String EVENT_20_12_1 = "20-12-1";
    public static final String EVENT_12_32_2 = "12-32-2";
    public static final String EVENT_33_15_2 = "33-15-2";
    public static final String EVENT_40_1_1 = "40-1-1";
    public static final String EVENT_51_1_5 = "51-1-5";
    public static final String EVENT_12_30_10 = "12-30-10";
    public static final String EVENT_12_53_1 = "12-53-1";
    /**
     * Holds 33-1-2, the same string as EVENT_33_1_2, so both names report one code, and only one
     * of them can be a case label in a given String switch.
     */
    public static final String EVENT_33_1_2_SECOND = "33-1-2";
    public static final String EVENT_59_2_3 = "59-2-3";
    public static final String EVENT_62_2_4 = "62-2-4";
    public static final String EVENT_70_1_6 = "70-1-6";
    public static final String ROUTE_BOOK_STORE_CLASSIFY = "evveza://bookStore/classify";
    /**
     * -1 here, and no other int field in this class holds -1, so it cannot collide with a code,
     * count or index taken from those fields. The negative COLOR_ ints lie far from it.
     */
    public static final int INVALID = -1;
    /**
     * EVENT_12_41_1 to EVENT_12_41_7 are spread across the class rather than grouped. Together
     * they cover the third-segment values 1 through 7 under the 12-41 prefix.
     */
    public static final String EVENT_12_41_5 = "12-41-5";
    /** The version red-dot state (AppSettingsStore's js red dot): an update waits to be seen. */
    public static final String VERSION_RED_DOT_VALUE = "version_update";
    /** The version red-dot state once the update check was opened. */
    public static final String VERSION_RED_DOT_SEEN = "version_update_seen";
    /** Paying group: the ecpm unlock layer's reward ad is preloaded for a paid chapter ahead. */
    public static final String STAT_READER_ECPM_LAYER_SHOW = EVENT_12_11_11;
    /** Paying group: a preloaded chapter misses the ecpm price (counted once as a failure). */
    public static final String STAT_AD_LAYER_PRELOAD_EXPOSE = EVENT_12_11_12;
}
