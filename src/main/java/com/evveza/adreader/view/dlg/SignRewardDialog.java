/*
 * Keeps the amount and both ids in the fragment's arguments and the listener in a plain field.
 * initView reads them back to fill the amount text and to pass the ids to the listener on a video
 * tap. The listener lives only in the field, so canRestore stays at BaseDialog's false, and a
 * dialog recreated by the system dismisses itself instead of showing a video button with no
 * listener.
 */
package com.evveza.adreader.view.dlg;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evveza.adreader.R;
import com.evveza.adreader.view.dlg.base.BaseDialog;

/**
 * The daily sign-in offer: watch a video to get the amount. The video button hands the click
 * (ACTION_VIDEO from FROM_SIGN, rewardId, requestId) to the listener, which closes the dialog
 * once the video is on its way; close just closes.
 */
public class SignRewardDialog extends BaseDialog {
    public static final String TAG = "SignRewardDialog";
    public static final String ACTION_VIDEO = "video";
    public static final String FROM_SIGN = "sign";

    private static final String ARG_AMOUNT = "amount";
    private static final String ARG_REWARD_ID = "rewardId";
    private static final String ARG_REQUEST_ID = "requestId";

    /**
     * Gets the dialog itself so the caller can dismiss it; from this dialog, action is
     * ACTION_VIDEO, from is FROM_SIGN, extra is the reward id and extraData the request id.
     */
    public interface OnRewardClickListener {
        void onClick(BaseDialog dialog, String action, String from, String extra, String extraData);
    }

    private OnRewardClickListener listener;

    public static SignRewardDialog newInstance(String amount, String rewardId, String requestId,
                                               OnRewardClickListener listener) {
        SignRewardDialog dialog = new SignRewardDialog();
        Bundle args = new Bundle();
        args.putString(ARG_AMOUNT, amount);
        args.putString(ARG_REWARD_ID, rewardId);
        args.putString(ARG_REQUEST_ID, requestId);
        dialog.setArguments(args);
        // Set directly rather than put in the Bundle, so it is lost when the fragment is
        // recreated.
        dialog.listener = listener;
        return dialog;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_sign_reward;
    }

    @Override
    protected void initView(View view) {
        Bundle args = requireArguments();
        ((TextView) view.findViewById(R.id.sign_reward_amount)).setText("+" + args.getString(ARG_AMOUNT, ""));
        view.findViewById(R.id.sign_reward_close).setOnClickListener(v -> dismiss());
        view.findViewById(R.id.sign_reward_video).setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(this, ACTION_VIDEO, FROM_SIGN, args.getString(ARG_REWARD_ID), args.getString(ARG_REQUEST_ID));
            }
        });
    }
}
