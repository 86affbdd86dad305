/*
 * Loads a rewarded ad through the manager stored for the tag. The first call for a tag fixes its
 * ID, listener and activity, and later calls reuse it.
 */
package com.sy.lib_topon_ad.reward

import androidx.fragment.app.FragmentActivity
import com.sy.lib_base_ad.RewardAdListener
import com.sy.lib_topon_ad.checkSDKInit

/** One manager per tag, kept until its activity's ON_DESTROY. */
internal val rewardManagerMap: MutableMap<String, AdRewardManager> = mutableMapOf()

fun FragmentActivity.loadRewardAd(rewardId: String?, tag: String, adListener: RewardAdListener?) {
    if (!checkSDKInit("激励视频", adListener)) return
    rewardManagerMap.getOrPut(tag) { AdRewardManager(this, rewardId, adListener, tag) }.loadRewardAd()
}
