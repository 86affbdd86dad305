// Stand-in for the TopOn ad SDK (not served on any reachable registry): only the members this app
// calls. Without an ad network every load reports no fill, later on the main thread.
package com.anythink.banner.api

import android.content.Context
import android.widget.FrameLayout
import android.widget.TextView
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.ATNetworkConfirmInfo
import com.anythink.core.api.ATSDK
import com.anythink.core.api.AdError

interface ATBannerExListener {
    fun onBannerLoaded()
    fun onBannerFailed(p0: AdError?)
    fun onBannerClicked(p0: ATAdInfo?)
    fun onBannerShow(p0: ATAdInfo?)
    fun onBannerClose(p0: ATAdInfo?)
    fun onBannerAutoRefreshed(p0: ATAdInfo?)
    fun onBannerAutoRefreshFail(p0: AdError?)
    fun onDeeplinkCallback(p0: Boolean, p1: ATAdInfo?, p2: Boolean)
    fun onDownloadConfirm(p0: Context?, p1: ATAdInfo?, p2: ATNetworkConfirmInfo?)
}

class ATBannerView(context: Context) : FrameLayout(context) {
    private var placementId: String? = null
    private var listener: ATBannerExListener? = null

    fun setPlacementId(id: String?) {
        placementId = id
    }

    fun setBannerAdListener(l: ATBannerExListener?) {
        listener = l
    }

    fun loadAd() {
        ATSDK.answer(placementId, {
            removeAllViews()
            addView(TextView(context).apply { text = "广告" })
            listener?.onBannerLoaded()
            listener?.onBannerShow(ATAdInfo(placementId))
        }) { listener?.onBannerFailed(it) }
    }

    fun destroy() {
        listener = null
        removeAllViews()
    }
}
