/*
 * Holds the consent dialog's style constant and the callbacks it sends button taps and custom-jump
 * link taps to.
 */
package com.zaltabex.libbasecoreui.utils;

public class PrivacyDialogConfig {
    /**
     * White background with dark text.
     */
    public static final int DIALOG_STYLE_WHITE_1 = 1;

    public interface PrivacyDialogListener {
        void cancel();

        void confirm();

        void clickAgreementText();

        void clickPrivacyText();
    }
}
