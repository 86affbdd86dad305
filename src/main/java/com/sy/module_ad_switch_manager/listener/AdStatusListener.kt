/*
 * Failure, show and close callbacks for one ad slot, all abstract.
 */
package com.sy.module_ad_switch_manager.listener

interface AdStatusListener {
    fun onAdLoadError()
    fun onAdShow()
    fun onAdClose()
}
