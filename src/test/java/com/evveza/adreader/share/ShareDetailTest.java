/*
 * Tests ShareDetailActivity against the local server. Each test starts from a new account and
 * opens the activity through Companion.start from a plain launcher activity, building it from the
 * recorded intent. The first test waits for the QR image and reads the share URL last posted to
 * action 110. It posts that URL again to get its short code, decodes the QR bitmap with ZXing, and
 * expects WEB_URL with that code. The second test forces SDK 28 around the album click, denies the
 * storage request it raises, and expects PermissionDialog to be shown.
 */
package com.evveza.adreader.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.widget.ImageView;

import com.evveza.adreader.AppTests;
import com.evveza.adreader.R;
import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.adreader.view.dlg.PermissionDialog;
import com.evveza.server.LocalServer;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The share poster against the local server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = EvveZaApplication.class, qualifiers = "xhdpi")
public class ShareDetailTest {
    /**
     * Passed as the share page URL and used as the expected prefix of both the posted URL and the
     * decoded QR text.
     */
    private static final String WEB_URL = "https://h5.reader.example/h5/share";

    @BeforeClass
    public static void server() {
        LocalServer.start();
    }

    @Before
    public void account() throws Exception {
        AppTests.newAccount();
        AppTests.resetClickGuard();
    }

    private static ShareDetailActivity open() {
        Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
        // Companion.start only records an intent here; the activity is built from it next, so the
        // extras pass through a real intent.
        ShareDetailActivity.Companion.start(launcher, 1, 1, "Book", "Chapter 1", "A good book", "", WEB_URL, "Ann", "67-1-1");
        Intent intent = Shadows.shadowOf(launcher).getNextStartedActivity();
        return Robolectric.buildActivity(ShareDetailActivity.class, intent).setup().get();
    }

    @Test
    public void theQrCodeHoldsTheShareUrlWithItsShortCode() throws Exception {
        ShareDetailActivity activity = open();
        ImageView qr = activity.findViewById(R.id.iv_qr);
        AppTests.await(() -> qr.getDrawable() != null);

        // the share URL posted to 110, carrying the cover's colour; the server keeps its short code
        List<LocalServer.Request> sent = LocalServer.requests("/action/110");
        // The last request is taken, as earlier requests to 110 may already be recorded.
        String shareUrl = sent.get(sent.size() - 1).params.get("data");
        // %23 is the percent-encoded '#', so the colour is sent in hex form, as in
        // "&bgColor=%23RRGGBB".
        assertTrue(shareUrl, shareUrl.startsWith(WEB_URL + "?url=") && shareUrl.contains("&bgColor=%23") && shareUrl.endsWith("&from=1&platform=4"));
        Map<String, String> params = new HashMap<>(Collections.singletonMap("data", shareUrl));
        Context context = RuntimeEnvironment.getApplication();
        // postFormSync waits for the reply; getData holds a JSON element with the code, read as a
        // string below.
        Object code = ApiEngine.postFormSync(context, ActionUrl.getUrl(context, 110, params), params, null, false).getData();

        Bitmap bitmap = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        // getPixels fills ARGB ints row by row with a stride of one row width.
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        for (int i = 0; i < pixels.length; i++) {
            // The alpha is the top 8 bits, taken with an unsigned shift. A fully transparent pixel
            // whose colour bits are 0 would otherwise read as a dark module.
            pixels[i] = (pixels[i] >>> 24) == 0 ? 0xFFFFFFFF : pixels[i]; // transparent background reads white
        }
        // The PURE_BARCODE hint tells ZXing the image holds only the code with no other content
        // around it.
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                        new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
        assertEquals(WEB_URL + "?unique=" + ((com.google.gson.JsonElement) code).getAsString(), text);
    }

    /** Up to Android 9 writing to the gallery needs the storage permission. */
    @Test
    public void refusingStorageShowsThePermissionDialog() {
        ShareDetailActivity activity = open();
        // SDK_INT is changed only for the click and restored in finally, so an exception in the
        // click cannot leak 28 into later tests. The permission check must therefore run during
        // performClick itself.
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        try {
            activity.findViewById(R.id.tv_share_phone_album).performClick();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        // Returns null if nothing was requested, so assertNotNull shows the click asked for
        // permission.
        ShadowActivity.PermissionsRequest request = Shadows.shadowOf(activity).getLastRequestedPermission();
        assertNotNull(request);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);

        // Robolectric shows no system prompt, so the refusal is delivered by calling the result
        // callback directly.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        AppTests.settle();
        // The dialog is looked up by the simple class name used as its tag.
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(PermissionDialog.class.getSimpleName()));
    }
}
