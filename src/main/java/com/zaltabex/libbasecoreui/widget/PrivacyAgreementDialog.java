/*
 * In onCreate, inflates the layout, recolours it for the white style and fills the title and
 * button texts. It then builds a message in which the two document names are clickable spans.
 * Refusing dismisses the dialog and calls cancel. Confirming first stores the consent flag, then
 * dismisses and calls confirm. Each link either opens the document page with a type number (1
 * agreement, 2 privacy) or, when customJump is set, calls the matching listener method.
 */
package com.zaltabex.libbasecoreui.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.zaltabex.libbasecoreui.R;
import com.zaltabex.libbasecoreui.constants.ConfigConstants;
import com.zaltabex.libbasecoreui.ui.AgreementActivity;
import com.zaltabex.libbasecoreui.utils.MmkvUtils;
import com.zaltabex.libbasecoreui.utils.PrivacyDialogConfig;

/**
 * Consent dialog: a message linking the user agreement and the privacy policy, refuse and confirm
 * buttons. Built by PrivacyDialogBuilder.
 */
public class PrivacyAgreementDialog extends Dialog {
    private final int dialogStyle;
    private final String title;
    private final String appName;
    private final String companyName;
    private final String cancelName;
    private final String confirmName;
    private final boolean customJump;
    private final PrivacyDialogConfig.PrivacyDialogListener listener;

    public PrivacyAgreementDialog(Context context, int dialogStyle, String title, String appName,
                                  String companyName, String cancelName, String confirmName,
                                  boolean customJump, PrivacyDialogConfig.PrivacyDialogListener listener) {
        super(context);
        this.dialogStyle = dialogStyle;
        this.title = title;
        this.appName = appName;
        this.companyName = companyName;
        this.cancelName = cancelName;
        this.confirmName = confirmName;
        this.customJump = customJump;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView; requesting it after
        // content is added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_privacy_agreement);
        // A transparent window background leaves the layout root's own background as the dialog's
        // visible surface.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View root = findViewById(R.id.privacy_root);
        TextView tvTitle = findViewById(R.id.privacy_title);
        TextView tvMessage = findViewById(R.id.privacy_message);
        TextView btnCancel = findViewById(R.id.privacy_cancel);
        TextView btnConfirm = findViewById(R.id.privacy_confirm);
        // Any other style value keeps the colours set in the layout.
        if (dialogStyle == PrivacyDialogConfig.DIALOG_STYLE_WHITE_1) {
            root.setBackgroundColor(Color.WHITE);
            tvTitle.setTextColor(Color.parseColor("#333333"));
            tvMessage.setTextColor(Color.parseColor("#666666"));
            btnCancel.setTextColor(Color.parseColor("#999999"));
        }
        tvTitle.setText(title);
        btnCancel.setText(cancelName);
        btnConfirm.setText(confirmName);

        // App and company names are inserted as given, so an unset one appears as the text "null".
        SpannableStringBuilder message = new SpannableStringBuilder("欢迎使用" + appName + "！" + companyName
                + "非常重视您的个人信息和隐私保护。在使用前，请您仔细阅读");
        // Type 1 marks the user agreement and 2 the privacy policy; both branches in appendLink
        // depend on these numbers.
        appendLink(message, "《用户协议》", 1);
        message.append("和");
        appendLink(message, "《隐私政策》", 2);
        message.append("，了解我们如何收集、使用和保护您的信息。点击“" + confirmName + "”即表示您已阅读并同意上述协议。");
        tvMessage.setText(message);
        // Without LinkMovementMethod the TextView would not deliver taps to the ClickableSpans.
        tvMessage.setMovementMethod(LinkMovementMethod.getInstance());

        btnCancel.setOnClickListener(v -> {
            dismiss();
            listener.cancel();
        });
        btnConfirm.setOnClickListener(v -> {
            // Stored before confirm(), so the dialog shows no more on later starts.
            MmkvUtils.save(ConfigConstants.MMKVKEY.privacyDialogIsShow.name(), true);
            dismiss();
            listener.confirm();
        });
    }

    private void appendLink(SpannableStringBuilder message, String text, int type) {
        // start is read before the append, so the span covers exactly the appended name, brackets
        // included. SPAN_EXCLUSIVE_EXCLUSIVE keeps text appended afterwards out of it.
        int start = message.length();
        message.append(text);
        message.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Without customJump, both links open the document page and pass type to choose
                // the document. With it, type 1 calls clickAgreementText and any other value calls
                // clickPrivacyText.
                if (!customJump) {
                    AgreementActivity.start(getContext(), type);
                } else if (type == 1) {
                    listener.clickAgreementText();
                } else {
                    listener.clickPrivacyText();
                }
            }
        }, start, message.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
