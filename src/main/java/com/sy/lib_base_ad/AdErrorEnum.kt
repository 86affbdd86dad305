/*
 * Reasons an ad load is refused or fails, passed to IAdListener's coded onAdLoadError.
 */
package com.sy.lib_base_ad

enum class AdErrorEnum {
    AD_ERROR,
    SDK_NOT_INIT,
    AD_SWITCH_OFF,
    IS_VIP,
    IN_INTERVAL,
}
