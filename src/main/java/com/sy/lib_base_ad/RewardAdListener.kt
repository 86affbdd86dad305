/*
 * Adds two reward callbacks to IAdListener; every method has an empty default.
 */
package com.sy.lib_base_ad

interface RewardAdListener : IAdListener {
    fun onAdReward(info: String?) {}
    fun onAdRewardAgain(info: String?) {}
}
