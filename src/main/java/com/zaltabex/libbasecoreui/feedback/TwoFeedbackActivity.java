package com.zaltabex.libbasecoreui.feedback;

/**
 * Feedback type 2: text and a contact.
 */
public class TwoFeedbackActivity extends OneFeedbackActivity {

    @Override
    protected boolean hasContact() {
        return true;
    }
}
