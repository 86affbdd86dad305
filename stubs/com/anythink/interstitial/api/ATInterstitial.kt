// Stand-in for the TopOn ad SDK (not served on any reachable registry): only the members this app
// calls. Without an ad network every load reports no fill, later on the main thread.
package com.anythink.interstitial.api

import android.app.Activity
import android.content.Context
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.ATNetworkConfirmInfo
import com.anythink.core.api.ATSDK
import com.anythink.core.api.AdError

interface ATInterstitialExListener {
    fun onInterstitialAdLoaded()
    fun onInterstitialAdLoadFail(error: AdError?)
    fun onInterstitialAdClicked(adInfo: ATAdInfo?)
    fun onInterstitialAdShow(adInfo: ATAdInfo?)
    fun onInterstitialAdClose(adInfo: ATAdInfo?)
    fun onInterstitialAdVideoStart(adInfo: ATAdInfo?)
    fun onInterstitialAdVideoEnd(adInfo: ATAdInfo?)
    fun onInterstitialAdVideoError(error: AdError?)
    fun onDownloadConfirm(context: Context?, adInfo: ATAdInfo?, model: ATNetworkConfirmInfo?)
    fun onDeeplinkCallback(adInfo: ATAdInfo?, isDeeplink: Boolean)
}

/** Also serves full-screen placements. A filled ad shows once, then needs a new load. */
class ATInterstitial(context: Context, private val placementId: String?) {
    private var listener: ATInterstitialExListener? = null
    var isAdReady = false
        private set

    fun setAdListener(l: ATInterstitialExListener?) {
        listener = l
    }

    fun load() {
        ATSDK.answer(placementId, {
            isAdReady = true
            listener?.onInterstitialAdLoaded()
        }) { listener?.onInterstitialAdLoadFail(it) }
    }

    fun show(activity: Activity?) {
        if (!isAdReady) return
        isAdReady = false
        val info = ATAdInfo(placementId)
        ATSDK.post {
            listener?.onInterstitialAdShow(info)
            listener?.onInterstitialAdClose(info)
        }
    }
}
