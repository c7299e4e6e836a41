package com.evveza.adreader.view.dlg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.evveza.adreader.R;
import com.evveza.adreader.ui.main.welfare.WelfareDialogs;
import com.evveza.adreader.view.dlg.base.DialogManager;
import com.evveza.sea.ad.bean.sign.SignData;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    private static AppCompatActivity activity() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        return activity;
    }

    private static View shown(FragmentManager fm, String tag) {
        ShadowLooper.idleMainLooper();
        Fragment fragment = fm.findFragmentByTag(tag);
        return fragment == null ? null : fragment.getView();
    }

    @Test
    public void confirmDialogsCallBackOnConfirmAndClose() {
        AppCompatActivity activity = activity();
        FragmentManager fm = activity.getSupportFragmentManager();
        List<String> calls = new ArrayList<>();
        ConfirmDialog.create(activity, () -> calls.add("confirm")).show();
        View view = shown(fm, ConfirmDialog.TAG);
        assertEquals("确定删除吗？", ((TextView) view.findViewById(R.id.confirm_dialog_content)).getText().toString());
        view.findViewById(R.id.confirm_dialog_ok).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("confirm"), calls);
        assertNull(fm.findFragmentByTag(ConfirmDialog.TAG));

        DialogManager.getInstance().showConfirmDialog(fm, "打开浏览器？", "", "", ConfirmDialog.TYPE_CONFIRM_ONLY,
                new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        calls.add("ok");
                    }

                    @Override
                    public void onCancel() {
                        calls.add("cancel");
                    }

                    @Override
                    public void onViewCreate() {
                        calls.add("view");
                    }
                });
        view = shown(fm, ConfirmDialog.TAG);
        assertEquals(View.GONE, view.findViewById(R.id.confirm_dialog_cancel).getVisibility());
        view.findViewById(R.id.confirm_dialog_ok).performClick();
        assertEquals(List.of("confirm", "view", "ok"), calls);
    }

    @Test
    public void theRealNameDialogHandsOnlyANamedEntryOn() {
        AppCompatActivity activity = activity();
        List<String> got = new ArrayList<>();
        new GCAuthRealNameDialog(activity).setListener(new GCAuthRealNameDialog.OnAuthListener() {
            @Override
            public void onConfirm(Dialog dialog, String name, String idNumber) {
                got.add(name + "/" + idNumber);
                dialog.dismiss();
            }

            @Override
            public void onCancel(Dialog dialog) {
                dialog.dismiss();
            }
        }).show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.gc_auth_id_number)).setText("11010519491231002x");
        dialog.findViewById(R.id.gc_auth_confirm).performClick();
        assertTrue(got.isEmpty());
        ((EditText) dialog.findViewById(R.id.gc_auth_name)).setText("张三");
        dialog.findViewById(R.id.gc_auth_confirm).performClick();
        assertEquals(List.of("张三/11010519491231002X"), got);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void thePayChoiceHandsTheChosenTypeOn() {
        AppCompatActivity activity = activity();
        List<Integer> got = new ArrayList<>();
        new GCChoicePayDialog(activity).setAmount(600).setListener(new GCChoicePayDialog.OnPayListener() {
            @Override
            public void onCancel(Dialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onPay(Dialog dialog, int payType) {
                got.add(payType);
                dialog.dismiss();
            }
        }).show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("支付金额：600", ((TextView) dialog.findViewById(R.id.gc_pay_amount)).getText().toString());
        dialog.findViewById(R.id.gc_pay_wechat).performClick();
        dialog.findViewById(R.id.gc_pay_confirm).performClick();
        assertEquals(List.of(GCChoicePayDialog.PAY_TYPE_WECHAT), got);
    }

    @Test
    public void theSignDialogShowsThePrizeOfTheLevelReached() {
        AppCompatActivity activity = activity();
        SignData data = new Gson().fromJson("{\"levelId\":2,\"prizes\":[{\"type\":2,\"amount\":30,\"unit\":2},"
                + "{\"type\":1,\"amount\":1,\"unit\":1},{\"type\":2,\"amount\":2,\"unit\":3}]}", SignData.class);
        WelfareDialogs.showSignDialog(activity.getSupportFragmentManager(), data);
        View view = shown(activity.getSupportFragmentManager(), "WelfareSignResultDialog");
        assertEquals("获得1天VIP", ((TextView) view.findViewById(R.id.sign_result_prize)).getText().toString());
        assertEquals("第1天  30分钟免广告  已签\n第2天  1天VIP  已签\n第3天  2小时免广告",
                ((TextView) view.findViewById(R.id.sign_result_levels)).getText().toString());
    }
}
