/*
 * Builds a dialog with no title from the DialogCommonTipsBinding layout and sets the message when
 * it is constructed. Neither button dismisses the dialog by itself, so each listener calls
 * dismiss, as BaseActivity and PrivacySettingActivity do.
 */
package com.zaltabex.libbasecoreui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.zaltabex.libbasecoreui.databinding.DialogCommonTipsBinding;

/**
 * A message with 取消 and 确定 buttons; each button runs only the listener set for it.
 */
public class CommonTipsDialog extends Dialog {
    private final DialogCommonTipsBinding binding;

    public CommonTipsDialog(Context context, String message) {
        super(context);
        // Must come before setContentView, so it runs ahead of the inflate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        binding = DialogCommonTipsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.tvTipsMessage.setText(message);
    }

    public void setCancelListener(View.OnClickListener listener) {
        binding.tvTipsCancel.setOnClickListener(listener);
    }

    public void setConfirmListener(View.OnClickListener listener) {
        binding.tvTipsConfirm.setOnClickListener(listener);
    }
}
