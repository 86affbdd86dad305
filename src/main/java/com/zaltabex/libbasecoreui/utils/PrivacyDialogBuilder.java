/*
 * Collects the consent dialog's settings through chained setters and passes them all to the
 * PrivacyAgreementDialog constructor in build. Every setter returns the same builder, so calls may
 * come in any order and a later call overwrites an earlier one. build can run more than once, and
 * each run makes a new dialog from the current values. Only the style has a default; text fields
 * left unset reach the dialog as null, and customJump stays false unless set.
 */
package com.zaltabex.libbasecoreui.utils;

import android.app.Activity;

import com.zaltabex.libbasecoreui.widget.PrivacyAgreementDialog;

public class PrivacyDialogBuilder {
    private final Activity activity;
    private int dialogStyle = PrivacyDialogConfig.DIALOG_STYLE_WHITE_1;
    private String cancelName;
    private String confirmName;
    private String dialogTitle;
    private String companyName;
    private String appName;
    private boolean customJump;
    /**
     * Must be set even when customJump is false, because the dialog's refuse and confirm buttons
     * call cancel and confirm on it.
     */
    private PrivacyDialogConfig.PrivacyDialogListener listener;

    private PrivacyDialogBuilder(Activity activity) {
        this.activity = activity;
    }

    public static PrivacyDialogBuilder create(Activity activity) {
        return new PrivacyDialogBuilder(activity);
    }

    public PrivacyDialogBuilder setDialogStyle(int dialogStyle) {
        this.dialogStyle = dialogStyle;
        return this;
    }

    public PrivacyDialogBuilder setCancelName(String cancelName) {
        this.cancelName = cancelName;
        return this;
    }

    public PrivacyDialogBuilder setConfirmName(String confirmName) {
        this.confirmName = confirmName;
        return this;
    }

    public PrivacyDialogBuilder setDialogTitle(String dialogTitle) {
        this.dialogTitle = dialogTitle;
        return this;
    }

    /**
     * The company name put into the message.
     */
    public PrivacyDialogBuilder setReplayCompanyName(String companyName) {
        this.companyName = companyName;
        return this;
    }

    /**
     * The app name put into the message.
     */
    public PrivacyDialogBuilder setReplayAppName(String appName) {
        this.appName = appName;
        return this;
    }

    /**
     * true: a tap on a document link calls the listener; false: it opens the document page.
     */
    public PrivacyDialogBuilder setCustomJump(boolean customJump) {
        this.customJump = customJump;
        return this;
    }

    public PrivacyDialogBuilder setPrivacyDialogListener(PrivacyDialogConfig.PrivacyDialogListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * The constructor takes appName before companyName, which is the reverse of the setter and
     * field order.
     */
    public PrivacyAgreementDialog build() {
        return new PrivacyAgreementDialog(activity, dialogStyle, dialogTitle, appName, companyName,
                cancelName, confirmName, customJump, listener);
    }
}
