/*
 * Keeps the exchange details in fragment arguments and the activity and result listener in fields.
 * initView builds the message from cost and days and wires the two buttons. Confirm closes the
 * dialog, then calls exchangeVip with the option id, the first-exchange flag as 1 or 0, and the
 * source, passing the listener along so it receives the answer.
 */
package com.evveza.adreader.view.dlg;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evveza.adreader.R;
import com.evveza.adreader.service.api.UserApi;
import com.evveza.adreader.view.dlg.base.BaseDialog;
import com.evveza.common.http.base.ApiListener;

/**
 * Asks to exchange coins for VIP days; confirm sends the exchange (UserApi.exchangeVip: option id,
 * first exchange, source) and hands the answer to the listener.
 */
public class ExchangeVipDialog extends BaseDialog {
    public static final String TAG = "ExchangeVipDialog";

    private static final String ARG_FIRST = "isFirst";
    private static final String ARG_ID = "exchangeId";
    private static final String ARG_DAYS = "days";
    private static final String ARG_COST = "cost";
    private static final String ARG_SOURCE = "source";

    private Activity activity;
    private ApiListener listener;

    public static ExchangeVipDialog newInstance(Activity activity, boolean isFirst, int exchangeId, int days,
                                                int cost, String source, ApiListener listener) {
        ExchangeVipDialog dialog = new ExchangeVipDialog();
        Bundle args = new Bundle();
        args.putBoolean(ARG_FIRST, isFirst);
        args.putInt(ARG_ID, exchangeId);
        args.putInt(ARG_DAYS, days);
        args.putInt(ARG_COST, cost);
        args.putString(ARG_SOURCE, source);
        dialog.setArguments(args);
        dialog.activity = activity;
        dialog.listener = listener;
        return dialog;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_exchange_vip;
    }

    @Override
    protected void initView(View view) {
        // requireArguments throws when the dialog was not built through newInstance.
        Bundle args = requireArguments();
        TextView content = view.findViewById(R.id.exchange_vip_content);
        // With cost 100 and days 3 the text reads 使用100金币兑换3天VIP.
        content.setText("使用" + args.getInt(ARG_COST) + "金币兑换" + args.getInt(ARG_DAYS) + "天VIP");
        view.findViewById(R.id.exchange_vip_cancel).setOnClickListener(v -> dismiss());
        view.findViewById(R.id.exchange_vip_confirm).setOnClickListener(v -> {
            // The request goes out after the dismiss, so its answer reaches the listener, not this
            // dialog.
            dismiss();
            UserApi.instance().exchangeVip(activity, args.getInt(ARG_ID), args.getBoolean(ARG_FIRST) ? 1 : 0,
                    args.getString(ARG_SOURCE), listener);
        });
    }
}
