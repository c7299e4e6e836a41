package com.evveza.adreader.view.dlg;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evveza.adreader.R;
import com.evveza.adreader.view.dlg.base.BaseDialog;

/**
 * The welfare page's sign-in reward: the amount got, and a video that doubles it. The video
 * button hands the click (CLICK_VIDEO, requestId, placement) to the listener, which closes the
 * dialog once the video is on its way; close just closes. cancelable false keeps back and
 * outside taps from closing it.
 */
public class WelfareSignDialog extends BaseDialog {
    public static final String TAG = "WelfareSignDialog";
    public static final int CLICK_VIDEO = 1;

    private static final String ARG_CANCELABLE = "cancelable";
    private static final String ARG_AMOUNT = "amount";
    private static final String ARG_REQUEST_ID = "requestId";
    private static final String ARG_PLACEMENT = "placement";

    public interface OnSignClickListener {
        void onClick(BaseDialog dialog, int clickType, String extra, String extraData);
    }

    private OnSignClickListener listener;

    public static WelfareSignDialog newInstance(boolean cancelable, int amount, String requestId,
                                                String placement, OnSignClickListener listener) {
        WelfareSignDialog dialog = new WelfareSignDialog();
        Bundle args = new Bundle();
        args.putBoolean(ARG_CANCELABLE, cancelable);
        args.putInt(ARG_AMOUNT, amount);
        args.putString(ARG_REQUEST_ID, requestId);
        args.putString(ARG_PLACEMENT, placement);
        dialog.setArguments(args);
        dialog.listener = listener;
        return dialog;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_welfare_sign;
    }

    @Override
    protected void initView(View view) {
        Bundle args = requireArguments();
        setCancelable(args.getBoolean(ARG_CANCELABLE));
        int amount = args.getInt(ARG_AMOUNT);
        ((TextView) view.findViewById(R.id.welfare_sign_amount)).setText("+" + amount);
        ((TextView) view.findViewById(R.id.welfare_sign_video)).setText("看视频再领" + amount);
        view.findViewById(R.id.welfare_sign_close).setOnClickListener(v -> dismiss());
        view.findViewById(R.id.welfare_sign_video).setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(this, CLICK_VIDEO, args.getString(ARG_REQUEST_ID), args.getString(ARG_PLACEMENT));
            }
        });
    }
}
