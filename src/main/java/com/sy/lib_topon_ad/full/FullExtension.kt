/*
 * Loads the full-screen ad through the manager stored for the tag. The first call for a tag fixes
 * its ID, listener and activity, and later calls reuse that manager.
 */
package com.sy.lib_topon_ad.full

import androidx.fragment.app.FragmentActivity
import com.sy.lib_base_ad.IAdListener
import com.sy.lib_topon_ad.checkSDKInit

/** One manager per tag, kept until its activity's ON_DESTROY. */
val fullAdManagerMap: MutableMap<String, AdFullManager> = mutableMapOf()

fun FragmentActivity.loadFullAd(fullId: String?, tag: String, adListener: IAdListener?) {
    if (!checkSDKInit("全屏", adListener)) return
    fullAdManagerMap.getOrPut(tag) { AdFullManager(this, fullId, adListener, tag) }.loadInterstitialAd()
}
