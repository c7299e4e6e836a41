/*
 * Keeps the page's raw JSON string in fragment arguments and parses it in initView. The title and
 * content start as defaults and are replaced only by fields the JSON has, so an empty string or
 * one that fails to parse still shows 恭喜获得 with empty content.
 */
package com.evveza.adreader.view.dlg;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.evveza.adreader.R;
import com.evveza.adreader.view.dlg.base.BaseDialog;

import org.json.JSONObject;

/**
 * The prize a web page's lottery drew. params is the page's JSON: title (default 恭喜获得) and
 * content, or prizeName when there is no content.
 */
public class LotteryResultDialog extends BaseDialog {
    public static final String TAG = "LotteryResultDialog";
    private static final String ARG_PARAMS = "params";

    public static LotteryResultDialog newInstance(String params) {
        LotteryResultDialog dialog = new LotteryResultDialog();
        Bundle args = new Bundle();
        args.putString(ARG_PARAMS, params);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    protected boolean canRestore() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_lottery_result;
    }

    @Override
    protected void initView(View view) {
        String title = "恭喜获得";
        String content = "";
        try {
            String params = requireArguments().getString(ARG_PARAMS);
            // A null or empty string parses as {}, so both defaults apply without an exception.
            JSONObject json = new JSONObject(TextUtils.isEmpty(params) ? "{}" : params);
            title = json.optString("title", title);
            // content wins over prizeName: with {"prizeName":"VIP"} alone the content reads VIP,
            // and with neither field it stays empty.
            content = json.optString("content", json.optString("prizeName", ""));
        } catch (Exception e) {
            // A parse failure keeps the values set so far; malformed JSON leaves 恭喜获得 and empty
            // content.
            e.printStackTrace();
        }
        ((TextView) view.findViewById(R.id.lottery_result_title)).setText(title);
        ((TextView) view.findViewById(R.id.lottery_result_content)).setText(content);
        view.findViewById(R.id.lottery_result_confirm).setOnClickListener(v -> dismiss());
    }
}
