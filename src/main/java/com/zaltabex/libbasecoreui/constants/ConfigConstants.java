package com.zaltabex.libbasecoreui.constants;

public class ConfigConstants {
    /**
     * Keys stored through MmkvUtils, by name().
     */
    public enum MMKVKEY {
        privacyDialogIsShow,
        token
    }
}
