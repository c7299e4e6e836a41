/*
 * Shows an amount and two selectable payment rows, keeping the choice in payType. select sets
 * payType and makes the rows' selected state match it, and onCreate calls it once to draw the
 * starting choice. Pay and close hand the dialog to the listener, which decides when to dismiss;
 * with no listener both simply dismiss. Call setAmount before show, since onCreate writes the
 * amount text once.
 */
package com.evveza.adreader.view.dlg;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evveza.adreader.R;

/**
 * The game center's choice of how to pay an amount: Alipay (PAY_TYPE_ALIPAY, chosen at first) or
 * WeChat (PAY_TYPE_WECHAT). Pay hands the chosen type to the listener, close cancels; the
 * listener closes the dialog.
 */
public class GCChoicePayDialog extends Dialog {
    public static final int PAY_TYPE_ALIPAY = 1;
    public static final int PAY_TYPE_WECHAT = 2;

    public interface OnPayListener {
        void onCancel(Dialog dialog);

        void onPay(Dialog dialog, int payType);
    }

    private OnPayListener listener;
    private int amount;
    /**
     * Alipay until a row is tapped.
     */
    private int payType = PAY_TYPE_ALIPAY;

    public GCChoicePayDialog(@NonNull Context context) {
        super(context);
    }

    public GCChoicePayDialog setAmount(int amount) {
        this.amount = amount;
        return this;
    }

    public GCChoicePayDialog setListener(OnPayListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_gc_choice_pay);
        setCanceledOnTouchOutside(false);
        TextView amountView = findViewById(R.id.gc_pay_amount);
        // Shows the integer as given: amount 600 reads 支付金额：600.
        amountView.setText("支付金额：" + amount);
        View alipay = findViewById(R.id.gc_pay_alipay);
        View wechat = findViewById(R.id.gc_pay_wechat);
        alipay.setOnClickListener(v -> select(PAY_TYPE_ALIPAY, alipay, wechat));
        wechat.setOnClickListener(v -> select(PAY_TYPE_WECHAT, alipay, wechat));
        // Marks the current payType before any tap, so one row starts out selected.
        select(payType, alipay, wechat);
        findViewById(R.id.gc_pay_confirm).setOnClickListener(v -> {
            if (listener != null) {
                listener.onPay(this, payType);
            } else {
                dismiss();
            }
        });
        findViewById(R.id.gc_pay_close).setOnClickListener(v -> {
            if (listener != null) {
                listener.onCancel(this);
            } else {
                dismiss();
            }
        });
    }

    private void select(int type, View alipay, View wechat) {
        // For either pay type exactly one row ends up selected.
        payType = type;
        alipay.setSelected(type == PAY_TYPE_ALIPAY);
        wechat.setSelected(type == PAY_TYPE_WECHAT);
    }
}
