package com.sy.module_ad_switch_manager

/** Called once the splash flow ends, whether an ad showed or not. */
fun interface OnSplashAdListener {
    fun onAdClose()
}
