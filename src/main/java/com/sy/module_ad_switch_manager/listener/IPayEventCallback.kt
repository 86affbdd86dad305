/*
 * Three callbacks with no default bodies; implementers provide all.
 */
package com.sy.module_ad_switch_manager.listener

interface IPayEventCallback {
    fun onNormalExecute()
    fun onCloseDialog()
    fun onGotoBuyVip()
}
