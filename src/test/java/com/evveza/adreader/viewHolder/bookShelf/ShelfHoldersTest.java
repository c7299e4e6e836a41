package com.evveza.adreader.viewHolder.bookShelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evveza.adreader.AppTests;
import com.evveza.adreader.R;
import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.activity.ReadActivity;
import com.evveza.adreader.bean.ad.AdBannerToggle;
import com.evveza.adreader.bean.shelf.BookShelfRecommend;
import com.evveza.adreader.bean.shelf.UserSignBenefit;
import com.evveza.adreader.model.BookShelfItem;
import com.evveza.adreader.service.db.StatManager;
import com.evveza.adreader.util.AppUtil2;
import com.evveza.adreader.util.ReaderConstants;
import com.evveza.adreader.viewHolder.base.BaseViewHolder;
import com.evveza.server.LocalServer;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import shelfmodel.BookInfo2;

/**
 * The shelf's row holders on their own (no BookShelfFragment): what each row shows, what a tap
 * hands to the listener or opens, and what the exposure and recommendation passes report.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EvveZaApplication.class)
public class ShelfHoldersTest {

    private FragmentActivity activity;
    private LayoutInflater inflater;
    private ViewGroup parent;
    private final List<String> calls = new ArrayList<>();
    private final List<Object> callObjects = new ArrayList<>();

    private final BaseViewHolder.ViewHolderListener listener = new BaseViewHolder.ViewHolderListener() {
        @Override
        public void onClickListener(Object renderObject, String pageFlag, Object... objects) {
            calls.add("click " + pageFlag);
            callObjects.add(renderObject);
        }

        @Override
        public void onLongClick(Object renderObject, String pageFlag, Object... objects) {
            calls.add("long " + pageFlag);
            callObjects.add(renderObject);
        }

        @Override
        public void onReadBtnClickListener(Object renderObject, String pageFlag, Object... objects) {
            calls.add("read");
        }
    };

    @Before
    public void setUp() {
        LocalServer.start();
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        inflater = LayoutInflater.from(activity);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        parent = list;
    }

    // ------------------------------------------------------------------ helpers

    private static BookShelfItem book(int id, int type, String name, String cover) {
        JsonObject json = new JsonObject();
        json.addProperty("bookId", id);
        json.addProperty("bookType", type);
        json.addProperty("bookName", name);
        json.addProperty("bookCover", cover);
        json.addProperty("author", "Author " + id);
        json.addProperty("tips", "Tips " + id);
        return new Gson().fromJson(json, BookShelfItem.class);
    }

    private static BookShelfRenderObject row(BookShelfItem item) {
        BookShelfRenderObject r = new BookShelfRenderObject();
        r.renderType = item.getBookType();
        r.bookShelfItem = item;
        return r;
    }

    /** The events StatManager holds for its next batch, as JSON objects. */
    @SuppressWarnings("unchecked")
    private static List<JsonObject> queuedEvents() throws Exception {
        Field f = StatManager.class.getDeclaredField("queue");
        f.setAccessible(true);
        List<String> queue = (List<String>) f.get(StatManager.getInstance());
        List<JsonObject> out = new ArrayList<>();
        synchronized (StatManager.getInstance()) {
            for (String s : queue) {
                out.add(new Gson().fromJson(s, JsonObject.class));
            }
        }
        return out;
    }

    private static List<JsonObject> eventsSince(int from) throws Exception {
        List<JsonObject> all = queuedEvents();
        return new ArrayList<>(all.subList(Math.min(from, all.size()), all.size()));
    }

    private static String describe(JsonObject e) {
        return e.get("eventId").getAsString() + " " + e.get("action").getAsString();
    }

    private static int shelfTopReports(String position, String action, int bookId) {
        int n = 0;
        for (LocalServer.Request r : LocalServer.requests("/api/shelf/logTop")) {
            String data = r.params.get("data");
            if (data != null && data.contains("\"position\":\"" + position + "\"")
                    && data.contains("\"action\":\"" + action + "\"")
                    && data.contains("\"bookId\":" + bookId)) {
                n++;
            }
        }
        return n;
    }

    private Intent nextStarted() {
        ShadowActivity shadow = Shadows.shadowOf(activity);
        return shadow.getNextStartedActivity();
    }

    private static void measure(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        v.layout(0, 0, 1080, v.getMeasuredHeight());
    }

    // ------------------------------------------------------------------ book rows

    @Test
    public void bookTileShowsItsBadgeFromTheKeyValueStore() {
        BookViewHolder holder = new BookViewHolder(inflater, parent, activity);
        View root = holder.itemView;
        ImageView icon = root.findViewById(R.id.shelf_item_badge_icon);
        TextView newBadge = root.findViewById(R.id.shelf_item_badge_new);

        AppUtil2.putString("91001", "1,http://127.0.0.1/icon.png");
        holder.renderView(row(book(91001, 1, "Recommended", "http://127.0.0.1/cover/1.png")), false, false, listener);
        assertEquals(View.VISIBLE, icon.getVisibility());
        assertEquals(View.GONE, newBadge.getVisibility());
        assertEquals("Recommended", ((TextView) root.findViewById(R.id.shelf_item_name)).getText().toString());
        assertEquals(View.GONE, root.findViewById(R.id.shelf_item_cover_txt).getVisibility());

        AppUtil2.putString("91002", "1,");
        holder.renderView(row(book(91002, 1, "Pulled", "")), false, false, listener);
        assertEquals(View.GONE, icon.getVisibility());
        assertEquals(View.VISIBLE, newBadge.getVisibility());

        AppUtil2.remove("91003");
        holder.renderView(row(book(91003, 1, "Plain", "")), false, false, listener);
        assertEquals(View.GONE, icon.getVisibility());
        assertEquals(View.GONE, newBadge.getVisibility());
        AppUtil2.putString("91003", "0,");
        holder.renderView(row(book(91003, 1, "Plain", "")), false, false, listener);
        assertEquals(View.GONE, icon.getVisibility());
        assertEquals(View.GONE, newBadge.getVisibility());
    }

    @Test
    public void localBookShowsTheTxtPlaceholder() {
        BookViewHolder holder = new BookViewHolder(inflater, parent, activity);
        holder.renderView(row(book(60000001, 2, "My file", null)), false, false, listener);
        TextView txt = holder.itemView.findViewById(R.id.shelf_item_cover_txt);
        assertEquals(View.VISIBLE, txt.getVisibility());
        assertEquals("TXT", txt.getText().toString());
        assertSame(holder.itemView.findViewById(R.id.shelf_item_cover), holder.getBookCover());
        assertNotNull(holder.getBookCover().getDrawable());
    }

    @Test
    public void editModeShowsTheSelectMarkDrawnBySelection() {
        for (BaseViewHolder holder : new BaseViewHolder[]{
                new BookViewHolder(inflater, parent, activity),
                new BookViewHolderListStyle(inflater, parent, activity)}) {
            ImageView mark = holder.itemView.findViewById(R.id.shelf_item_select);
            BookShelfRenderObject r = row(book(91010, 1, "B", ""));
            holder.renderView(r, false, false, listener);
            assertEquals(View.GONE, mark.getVisibility());
            holder.renderView(r, true, false, listener);
            assertEquals(View.VISIBLE, mark.getVisibility());
            assertFalse(mark.isSelected());
            assertEquals(R.drawable.shelf_holder_select_off,
                    Shadows.shadowOf(mark.getDrawable()).getCreatedFromResId());
            holder.renderView(r, true, true, listener);
            assertTrue(mark.isSelected());
            assertEquals(R.drawable.shelf_holder_select_on,
                    Shadows.shadowOf(mark.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void onViewHolderClickReportsTheTapAndReturnsTheTrace() throws Exception {
        BookViewHolderListStyle holder = new BookViewHolderListStyle(inflater, parent, activity);
        holder.renderView(row(book(91040, 1, "Open", "")), false, false, listener);
        int before = queuedEvents().size();
        assertEquals("20_20-1-10", holder.onViewHolderClick());
        List<JsonObject> events = eventsSince(before);
        assertEquals(1, events.size());
        assertEquals("20-1-10 click", describe(events.get(0)));
        JsonObject params = events.get(0).getAsJsonObject("params");
        assertEquals(91040, params.get("id").getAsInt());
        assertEquals("20", params.get("trace").getAsString());
        assertTrue(params.has("pos"));
    }

    @Test
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void exposureReportsOnlyBooksNotSeenInThePreviousPass() throws Exception {
        BookViewHolder a = new BookViewHolder(inflater, parent, activity);
        BookViewHolder b = new BookViewHolder(inflater, parent, activity);
        a.renderView(row(book(91050, 1, "A", "")), false, false, listener);
        b.renderView(row(book(91051, 1, "B", "")), false, false, listener);
        HashMap tmp = new HashMap();
        tmp.put(91050, Boolean.TRUE);
        HashMap exposed = new HashMap();
        int before = queuedEvents().size();
        a.viewExpose(tmp, exposed);
        b.viewExpose(tmp, exposed);
        List<JsonObject> events = eventsSince(before);
        assertEquals(1, events.size());
        assertEquals("20-1-10 show", describe(events.get(0)));
        assertEquals(91051, events.get(0).getAsJsonObject("params").get("id").getAsInt());
        assertEquals(Boolean.TRUE, exposed.get(91050));
        assertEquals(Boolean.TRUE, exposed.get(91051));
    }

    @Test
    public void recommendedBookIsReportedToTheShelfTop() {
        BookViewHolder holder = new BookViewHolder(inflater, parent, activity);
        AppUtil2.putString("91060", "1,http://127.0.0.1/icon.png");
        holder.renderView(row(book(91060, 1, "Rec", "")), false, false, listener);
        holder.reportRecommendBook();
        AppTests.await(() -> shelfTopReports("103", "show", 91060) == 1);

        AppUtil2.remove("91061");
        holder.renderView(row(book(91061, 1, "NotRec", "")), false, false, listener);
        holder.reportRecommendBook();
        holder.renderView(row(book(91060, 1, "Rec", "")), false, false, listener);
        holder.reportRecommendBook();
        AppTests.await(() -> shelfTopReports("103", "show", 91060) == 2);
        assertEquals(0, shelfTopReports("103", "show", 91061));
    }

    // ------------------------------------------------------------------ ads and add more

    @Test
    public void addMoreTilesAreDimmedInEditModeAndHandTheEntryOnTap() {
        AddMoreViewHolder grid = new AddMoreViewHolder(inflater, parent, activity);
        assertTrue(grid.itemView instanceof com.evveza.adreader.view.YYConstraintLayout);
        assertEquals("Add books", grid.getBinding().addMoreText.getText().toString());
        assertNotNull(grid.getBinding().addBookIcon.getDrawable());
        for (BaseViewHolder holder : new BaseViewHolder[]{grid,
                new AddMoreViewHolderListStyle(inflater, parent, activity)}) {
            BookShelfItem item = BookShelfItem.addMoreItem();
            holder.renderView(row(item), true, false, listener);
            assertEquals(0.4f, holder.itemView.getAlpha(), 0.001f);
            holder.renderView(row(item), false, false, listener);
            assertEquals(1f, holder.itemView.getAlpha(), 0.001f);
            holder.itemView.performClick();
            assertSame(item, callObjects.get(callObjects.size() - 1));
        }
        assertEquals("[click , click ]", calls.toString());
    }

    // ------------------------------------------------------------------ header and one-tap book

    private static BookShelfRenderObject header(UserSignBenefit benefit, AdBannerToggle toggle) {
        BookShelfRenderObject r = new BookShelfRenderObject();
        r.renderType = 7;
        r.mSignBenefit = benefit;
        r.adBannerToggle = toggle;
        return r;
    }

    private static UserSignBenefit benefit(int signedToday) {
        UserSignBenefit b = new UserSignBenefit();
        b.isSignToday = signedToday;
        b.continuousDays = 3;
        b.signDays = 12;
        b.coins = 35;
        b.nextCoins = 15;
        return b;
    }

    @Test
    public void headerCollapsesWithoutABenefitOrWhenTheToggleHidesTheSign() {
        BookShelfHeaderViewHolder holder = new BookShelfHeaderViewHolder(inflater, parent, activity);
        AdBannerToggle hide = new AdBannerToggle();
        hide.showSign = 0;
        for (BookShelfRenderObject r : new BookShelfRenderObject[]{header(null, null), header(benefit(0), hide)}) {
            holder.renderView(r, false, false, listener);
            ViewGroup root = (ViewGroup) holder.itemView;
            assertTrue(root.getChildCount() > 0);
            for (int i = 0; i < root.getChildCount(); i++) {
                assertEquals(View.GONE, root.getChildAt(i).getVisibility());
            }
            measure(root);
            assertEquals(0, root.getMeasuredHeight());
        }
        AdBannerToggle show = new AdBannerToggle();
        show.showSign = 1;
        holder.renderView(header(benefit(0), show), false, false, listener);
        measure(holder.itemView);
        assertTrue(holder.itemView.getMeasuredHeight() > 0);
    }

    @Test
    public void headerTextsFollowTheSignState() {
        BookShelfHeaderViewHolder holder = new BookShelfHeaderViewHolder(inflater, parent, activity);
        TextView title = holder.itemView.findViewById(R.id.shelf_item_sign_title);
        TextView coins = holder.itemView.findViewById(R.id.shelf_item_sign_coins);
        TextView detail = holder.itemView.findViewById(R.id.shelf_item_sign_detail);

        holder.renderView(header(benefit(0), null), false, false, listener);
        assertEquals("Sign in today for +15 coins", title.getText().toString());
        assertEquals(View.GONE, detail.getVisibility());

        BookShelfRenderObject signed = header(benefit(1), null);
        signed.isShowSignView = true;
        holder.renderView(signed, false, false, listener);
        assertEquals("Signed in 3 days in a row", title.getText().toString());
        assertEquals(View.VISIBLE, coins.getVisibility());
        assertTrue(coins.getText().toString().contains("35"));
        assertEquals(View.VISIBLE, detail.getVisibility());
        assertTrue(detail.getText().toString().contains("12"));

        holder.itemView.findViewById(R.id.shelf_item_sign_card).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        Intent intent = nextStarted();
        assertNotNull(intent);
        assertEquals(ReaderConstants.ROUTE_TAB_BOOK_WELFARE, intent.getStringExtra(ReaderConstants.INTENT_DEEP_LINK_URI));
    }

    @Test
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void headerReportsOnlyWhileTheShelfIsActive() throws Exception {
        BookShelfHeaderViewHolder holder = new BookShelfHeaderViewHolder(inflater, parent, activity);
        BookShelfRenderObject r = header(benefit(0), null);
        r.bookShelfRecommend = new Gson().fromJson(
                "{\"1\":{\"id\":1,\"list\":[{\"bookId\":91080,\"recomId\":7,\"id\":9}]}}", BookShelfRecommend.class);
        holder.renderView(r, false, false, listener);
        boolean[] active = {false};
        holder.setFragmentStateListener(() -> active[0]);

        int before = queuedEvents().size();
        HashMap exposed = new HashMap();
        holder.viewExpose(new HashMap(), exposed);
        holder.reportRecommendBook();
        assertEquals(0, eventsSince(before).size());

        active[0] = true;
        holder.viewExpose(new HashMap(), exposed);
        assertEquals(Boolean.TRUE, exposed.get("sign"));
        HashMap tmp = new HashMap(exposed);
        exposed.clear();
        holder.viewExpose(tmp, exposed);
        assertEquals(Boolean.TRUE, exposed.get("sign"));
        holder.reportRecommendBook();
        List<JsonObject> events = eventsSince(before);
        assertEquals(2, events.size());
        assertEquals("20-1-19 show", describe(events.get(0)));
        assertEquals("20-1-8 show", describe(events.get(1)));
        JsonObject params = events.get(1).getAsJsonObject("params");
        assertEquals("7", params.get("recomId").getAsString());
        assertEquals("9", params.get("id").getAsString());
        assertEquals("20", params.get("trace").getAsString());
    }

    @Test
    public void oneTapCardOpensTheBookAsATemporaryBook() {
        BookShelfYYTTViewHolder holder = new BookShelfYYTTViewHolder(inflater, parent, activity);
        BookShelfRenderObject r = new BookShelfRenderObject();
        r.renderType = 8;
        r.bookShelfRecommend = new Gson().fromJson("{\"2\":{\"list\":[{\"bookId\":91090}]}}", BookShelfRecommend.class);
        holder.renderView(r, false, false, listener);
        holder.itemView.performClick();
        Intent intent = nextStarted();
        assertNotNull(intent);
        assertEquals(ReadActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("91090", intent.getStringExtra("keyBookId"));
        assertEquals("true", intent.getStringExtra("keyIsTmpBook"));
        assertNotNull(intent.getStringExtra("keyIsTmpBookTrace"));
        AppTests.await(() -> shelfTopReports("101", "click", 91090) == 1);
    }

    // ------------------------------------------------------------------ sections

    @Test
    public void sectionHeadersReportAndOpenTheirJump() throws Exception {
        for (BaseViewHolder holder : new BaseViewHolder[]{
                new BookShelfSectionHeader1(inflater, parent, activity),
                new BookShelfSectionHeader2(inflater, parent, activity)}) {
            BookShelfRenderObject r = new BookShelfRenderObject();
            r.sectionTitle = "Hot now";
            r.sectionJumpTitle = "More";
            r.sectionJumpUrl = ReaderConstants.ROUTE_TAB_BOOK_STORE;
            r.sectionHeaderUrl = "http://127.0.0.1/h.png";
            r.rankId = 44;
            holder.renderView(r, false, false, listener);
            assertEquals("Hot now", ((TextView) holder.itemView.findViewById(R.id.shelf_item_section_title)).getText().toString());
            TextView jump = holder.itemView.findViewById(R.id.shelf_item_section_jump);
            assertEquals("More", jump.getText().toString());
            int before = queuedEvents().size();
            jump.performClick();
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            List<JsonObject> events = eventsSince(before);
            assertEquals(1, events.size());
            assertEquals("20-18-1 click", describe(events.get(0)));
            assertEquals(44, events.get(0).getAsJsonObject("params").get("id").getAsInt());
            Intent intent = nextStarted();
            assertNotNull(intent);
            assertEquals(ReaderConstants.ROUTE_TAB_BOOK_STORE, intent.getStringExtra(ReaderConstants.INTENT_DEEP_LINK_URI));
        }
        BookShelfSectionHeader1 withImage = new BookShelfSectionHeader1(inflater, parent, activity);
        BookShelfRenderObject r = new BookShelfRenderObject();
        r.sectionHeaderUrl = "http://127.0.0.1/h.png";
        withImage.renderView(r, false, false, listener);
        assertEquals(View.VISIBLE, withImage.itemView.findViewById(R.id.shelf_item_section_image).getVisibility());
    }

    @Test
    public void sectionBookShowsTheBookAndOpensItsLink() throws Exception {
        BookShelfSectionBook holder = new BookShelfSectionBook(inflater, parent, activity);
        BookShelfRenderObject r = new BookShelfRenderObject();
        r.renderType = 12;
        r.bookIndex = 2;
        r.bookBean = new BookInfo2();
        r.bookBean.bookId = 91100;
        r.bookBean.bookName = "Section book";
        r.bookBean.author = "S. Author";
        r.bookBean.bookIntro = "An intro";
        r.bookBean.jumpUrl = LocalServer.start().url() + "/h5/book";
        holder.renderView(r, false, false, listener);
        View root = holder.itemView;
        assertEquals("2", ((TextView) root.findViewById(R.id.shelf_item_section_index)).getText().toString());
        assertEquals("Section book", ((TextView) root.findViewById(R.id.shelf_item_section_name)).getText().toString());
        assertEquals("S. Author", ((TextView) root.findViewById(R.id.shelf_item_section_author)).getText().toString());
        assertEquals("An intro", ((TextView) root.findViewById(R.id.shelf_item_section_intro)).getText().toString());
        int before = queuedEvents().size();
        root.performClick();
        List<JsonObject> events = eventsSince(before);
        assertEquals(1, events.size());
        assertEquals("20-18-2 click", describe(events.get(0)));
        assertEquals(91100, events.get(0).getAsJsonObject("params").get("id").getAsInt());
        assertNotNull(nextStarted());
    }

    @Test
    public void errorJumpAndEmptyRows() {
        BookShelfSectionError error = new BookShelfSectionError(inflater, parent, activity);
        BookShelfRenderObject r = new BookShelfRenderObject();
        r.renderType = 13;
        error.renderView(r, false, false, listener);
        assertEquals("Failed to load. Tap to retry",
                ((TextView) error.itemView.findViewById(R.id.shelf_item_section_error_text)).getText().toString());
        error.itemView.performClick();
        assertEquals("[click ]", calls.toString());
        assertSame(r, callObjects.get(0));

        BookShelfSectionJump jump = new BookShelfSectionJump(inflater, parent, activity);
        jump.renderView(new BookShelfRenderObject(), false, false, listener);
        jump.itemView.performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        Intent intent = nextStarted();
        assertNotNull(intent);
        assertEquals(ReaderConstants.ROUTE_TAB_BOOK_STORE, intent.getStringExtra(ReaderConstants.INTENT_DEEP_LINK_URI));

        BookShelfEmptyViewHolder empty = new BookShelfEmptyViewHolder(inflater, parent, activity);
        empty.renderView(new BookShelfRenderObject(), false, false, listener);
        assertEquals("No recommendations yet",
                ((TextView) empty.itemView.findViewById(R.id.shelf_item_empty_text)).getText().toString());
        assertNull(empty.getBookCover());
    }
}
