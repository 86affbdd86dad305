package com.zaltabex.libbasecoreui.upload

/**
 * Adding an entry requires a matching branch in the when in uploadActiveData.
 */
enum class Channel {
    //OPPO
    OPPO,
    //VIVO
    VIVO
}
