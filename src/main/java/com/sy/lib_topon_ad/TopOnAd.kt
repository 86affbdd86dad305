package com.sy.lib_topon_ad

import android.app.Application
import android.util.Log
import com.anythink.core.api.ATSDK
import com.sy.lib_base_ad.AdErrorEnum
import com.sy.lib_base_ad.IAdListener
import com.sy.module_ad_switch_manager.AdConfig

/** The config handed to init; null until the SDK is set up. */
private var adConfig: AdConfig? = null

fun log(tag: String, msg: String) {
    Log.d(tag, msg)
}

fun initTopOnAd(application: Application, debug: Boolean, config: AdConfig) {
    ATSDK.setNetworkLogDebug(debug)
    ATSDK.init(application, config.adAppId, config.toponAppKey)
    adConfig = config
    log("lib_top-on_ad", "initTopOnAd: 广告SDK初始化 $config")
}

fun getAdConfig(): AdConfig? = adConfig

/**
 * Refuses any load before init, telling the listener through both onAdLoadError forms.
 */
fun checkSDKInit(name: String, listener: IAdListener?): Boolean {
    if (adConfig != null) return true
    val msg = "${name}广告: 广告SDK未初始化"
    log("lib_top-on_ad", "checkSDKInit: $msg")
    listener?.onAdLoadError(msg)
    listener?.onAdLoadError(AdErrorEnum.SDK_NOT_INIT, msg)
    return false
}
