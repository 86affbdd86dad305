/*
 * Receives PopupConfigDialog's cancel, ad and VIP taps, one method each.
 */
package com.sy.module_ad_switch_manager.listener

interface OnPopupClickButtonListener {
    fun onCancelClick()
    fun onAdClick()
    fun onVipClick()
}
