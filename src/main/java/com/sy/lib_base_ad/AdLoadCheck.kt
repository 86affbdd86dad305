package com.sy.lib_base_ad

import androidx.fragment.app.FragmentActivity
import com.zaltabex.libbasecoreui.utils.MmkvUtils

private const val KEY_LOAD_TIME = "key_ad_load_time_"

/**
 * Decides whether [adName] under [tag] may load. The ad switch and VIP always decide. With
 * [isUseInsideJudge] the tag must also wait more than [intervalTime] seconds since its last allowed
 * load; [isForce] skips that wait but still restarts it.
 */
fun checkCanLoadAdByTag(
    activity: FragmentActivity,
    isUseInsideJudge: Boolean,
    adSwitch: Boolean,
    isVip: Boolean,
    tag: String,
    adName: String,
    isForce: Boolean,
    intervalTime: Int,
    callback: (canLoad: Boolean, errorCode: AdErrorEnum?, message: String?) -> Unit,
) {
    if (!adSwitch) {
        callback(false, AdErrorEnum.AD_SWITCH_OFF, "广告总开关关闭，不加载$adName")
        return
    }
    if (isVip) {
        callback(false, AdErrorEnum.IS_VIP, "VIP不加载$adName")
        return
    }
    if (!isUseInsideJudge) {
        callback(true, null, null)
        return
    }
    val timeKey = KEY_LOAD_TIME + tag
    val currentTime = System.currentTimeMillis()
    val diff = currentTime - MmkvUtils.get(timeKey, 0L)
    if (isForce || diff > intervalTime * 1000L) {
        callback(true, null, null)
        MmkvUtils.save(timeKey, currentTime)
    } else {
        callback(false, AdErrorEnum.IN_INTERVAL, "${adName}间隔${intervalTime}秒内不加载---当前间隔${diff / 1000}秒")
    }
}
