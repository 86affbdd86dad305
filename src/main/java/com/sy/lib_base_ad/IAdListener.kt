package com.sy.lib_base_ad

/**
 * Every failure is reported through both onAdLoadError forms, so a listener overrides the one it
 * wants.
 */
interface IAdListener {
    fun onAdLoadError(msg: String?) {}
    fun onAdLoadError(errorCode: AdErrorEnum?, msg: String?) {}
    fun onAdShow() {}
    fun onAdClose() {}
}
