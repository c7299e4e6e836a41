/*
 * Robolectric tests of the home-screen widget, run against a local server started once for the
 * class. Each test starts from a clean app state with the widget award flag cleared, and waits for
 * background work to settle afterward. One test stores a last-book JSON record, creates a widget
 * and idles the main looper before reading the widget's text. The other sets a VIP end date,
 * creates a widget, waits for the award flag and checks that the stored VIP end moved. The nested
 * shadow turns a provider-wide update into an update of each widget id of that provider.
 */
package com.evveza.adreader.widget.desktop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.os.Looper;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.evveza.adreader.AppTests;
import com.evveza.adreader.R;
import com.evveza.adreader.model.UserVipInfo;
import com.evveza.adreader.service.db.AppSettingsStore;
import com.evveza.adreader.util.JsonUtil;
import com.evveza.data.conf.UserConfig;
import com.evveza.server.LocalServer;
import com.lrz.multi.MultiProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The home-screen widget: its update draws the last book; enabling it takes the award (action 209
 * of the local server, 30 minutes).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppWidgetTest.ProviderUpdates.class)
public class AppWidgetTest {

    /** The system's update by provider reaches every widget of it (Robolectric's shadow lacks it). */
    @Implements(AppWidgetManager.class)
    public static class ProviderUpdates extends ShadowAppWidgetManager {
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            // Forwards to the id-array overload with every id the shadow holds for this provider,
            // so an update addressed by ComponentName reaches widgets made with createWidget.
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }

    @BeforeClass
    public static void server() {
        LocalServer.start();
    }

    @Before
    public void cleanStart() {
        AppTests.cleanStart();
        // Cleared so that the award test waits for this test's widget to set the flag, and not for
        // a value left by an earlier test.
        MultiProvider.INSTANCE.get(UserConfig.class).setWidgetAwardReceived(false);
    }

    @After
    public void close() {
        AppTests.settle();
    }

    private static ShadowAppWidgetManager widgets() {
        return shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void anUpdateWithALastBookShowsItsName() {
        JsonUtil.putString("shortcut_last_book",
                "{\"bookId\":12000,\"bookName\":\"The Lantern Keeper\",\"chapterIndex\":12003}");

        int id = widgets().createWidget(AppWidget.class, R.layout.app_widget);
        // Runs the pending main-looper tasks, so work posted by the widget update is done before
        // its view is read.
        shadowOf(Looper.getMainLooper()).idle();

        TextView name = widgets().getViewFor(id).findViewById(R.id.read_content_tv);
        assertEquals("The Lantern Keeper", name.getText().toString());
    }

    @Test
    public void enablingOnceExtendsTheVipEndByTheAward() throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Formatting and parsing back drops the milliseconds, which the stored "yyyy-MM-dd
        // HH:mm:ss" string cannot hold; for example, 10:00:05.789 becomes 10:00:05.000, which
        // keeps the equality at the end exact.
        Date end = format.parse(format.format(new Date(System.currentTimeMillis() + 86_400_000L)));
        AppSettingsStore.setVipEndDate(end);

        widgets().createWidget(AppWidget.class, R.layout.app_widget);
        // The award arrives asynchronously, so the test polls the flag instead of reading the VIP
        // info at once.
        AppTests.await(() -> MultiProvider.INSTANCE.get(UserConfig.class).isWidgetAwardReceived());

        UserVipInfo info = JsonUtil.parseClass(JsonUtil.getString("user_vip_info", ""), UserVipInfo.class);
        // 30 * 60 * 1000 = 1,800,000 ms, the 30-minute award, added to the end date set before the
        // widget was created.
        assertEquals(end.getTime() + 30 * 60 * 1000L, format.parse(info.getVipEndTime()).getTime());
    }
}
