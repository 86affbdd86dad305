package com.sy.lib_topon_ad.interstitial

import androidx.fragment.app.FragmentActivity
import com.sy.lib_base_ad.IAdListener
import com.sy.lib_topon_ad.checkSDKInit

/**
 * One manager per tag, kept until its activity's ON_DESTROY. A later ID or listener under the same
 * tag is ignored.
 */
val interstitialManagerMap: MutableMap<String, AdInterstitialManager> = mutableMapOf()

fun FragmentActivity.loadInterstitialAd(interstitialId: String?, tag: String, adListener: IAdListener?) {
    if (!checkSDKInit("插屏", adListener)) return
    interstitialManagerMap.getOrPut(tag) { AdInterstitialManager(this, interstitialId, adListener, tag) }
        .loadInterstitialAd()
}
