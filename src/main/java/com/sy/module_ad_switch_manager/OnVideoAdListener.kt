/*
 * AdStatusListener plus onAdReward, with no default bodies.
 */
package com.sy.module_ad_switch_manager

import com.sy.module_ad_switch_manager.listener.AdStatusListener

interface OnVideoAdListener : AdStatusListener {
    fun onAdReward()
}
