// Stand-in for the TopOn ad SDK (not served on any reachable registry): only the members this app
// calls. Without an ad network every load reports no fill, later on the main thread.
package com.anythink.rewardvideo.api

import android.app.Activity
import android.content.Context
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.ATNetworkConfirmInfo
import com.anythink.core.api.ATSDK
import com.anythink.core.api.AdError

interface ATRewardVideoExListener {
    fun onRewardedVideoAdLoaded()
    fun onRewardedVideoAdFailed(p0: AdError?)
    fun onRewardedVideoAdPlayStart(p0: ATAdInfo?)
    fun onRewardedVideoAdPlayEnd(p0: ATAdInfo?)
    fun onRewardedVideoAdPlayFailed(p0: AdError?, p1: ATAdInfo?)
    fun onRewardedVideoAdClosed(p0: ATAdInfo?)
    fun onRewardedVideoAdPlayClicked(p0: ATAdInfo?)
    fun onReward(p0: ATAdInfo?)
    fun onRewardedVideoAdAgainPlayStart(p0: ATAdInfo?)
    fun onRewardedVideoAdAgainPlayEnd(p0: ATAdInfo?)
    fun onRewardedVideoAdAgainPlayFailed(p0: AdError?, p1: ATAdInfo?)
    fun onRewardedVideoAdAgainPlayClicked(p0: ATAdInfo?)
    fun onAgainReward(p0: ATAdInfo?)
    fun onDownloadConfirm(p0: Context?, p1: ATAdInfo?, p2: ATNetworkConfirmInfo?)
    fun onDeeplinkCallback(p0: ATAdInfo?, p1: Boolean)
}

/** A filled ad plays once to the end, rewards, then closes. */
class ATRewardVideoAd(context: Context, private val placementId: String?) {
    private var listener: ATRewardVideoExListener? = null
    var isAdReady = false
        private set

    fun setAdListener(l: ATRewardVideoExListener?) {
        listener = l
    }

    /** Server-side reward data; there is no ad server to send it to. */
    fun setLocalExtra(extra: Map<String, Any>) {}

    fun load() {
        ATSDK.answer(placementId, {
            isAdReady = true
            listener?.onRewardedVideoAdLoaded()
        }) { listener?.onRewardedVideoAdFailed(it) }
    }

    fun show(activity: Activity?) {
        if (!isAdReady) return
        isAdReady = false
        val info = ATAdInfo(placementId)
        ATSDK.post {
            listener?.onRewardedVideoAdPlayStart(info)
            listener?.onRewardedVideoAdPlayEnd(info)
            listener?.onReward(info)
            listener?.onRewardedVideoAdClosed(info)
        }
    }
}
