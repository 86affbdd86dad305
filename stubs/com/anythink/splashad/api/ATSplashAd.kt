// Stand-in for the TopOn ad SDK (not served on any reachable registry): only the members this app
// calls. Without an ad network every load reports no fill, later on the main thread.
package com.anythink.splashad.api

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.ATSDK
import com.anythink.core.api.AdError

interface ATSplashAdListener {
    fun onAdLoaded(isTimeout: Boolean)
    fun onNoAdError(adError: AdError?)
    fun onAdShow(adInfo: ATAdInfo?)
    fun onAdDismiss(adInfo: ATAdInfo?, extraInfo: ATSplashAdExtraInfo?)
}

interface ATSplashEyeAdListener {
    fun onAnimationStart(splashView: View?)
    fun onAdDismiss(isSupportEyeSplash: Boolean, errorMsg: String?)
}

class ATSplashAdExtraInfo(val atSplashEyeAd: ATSplashEyeAd?)

/** The finished splash's view, to be shown small on the next screen; a click closes it. */
class ATSplashEyeAd(private val splashView: View) {
    fun show(context: Context, listener: ATSplashEyeAdListener?) {
        splashView.setOnClickListener { listener?.onAdDismiss(true, null) }
        ATSDK.post { listener?.onAnimationStart(splashView) }
    }

    fun destroy() {
        splashView.setOnClickListener(null)
    }
}

/** A filled splash shows in the container, then ends and leaves its view as an eye ad. */
class ATSplashAd(context: Context, private val placementId: String?, private val listener: ATSplashAdListener?) {
    var isAdReady = false
        private set

    fun loadAd() {
        ATSDK.answer(placementId, {
            isAdReady = true
            listener?.onAdLoaded(false)
        }) { listener?.onNoAdError(it) }
    }

    fun show(activity: Activity, container: ViewGroup) {
        if (!isAdReady) return
        isAdReady = false
        val view = TextView(activity).apply {
            text = "开屏广告"
            gravity = Gravity.CENTER
        }
        container.addView(view, ViewGroup.LayoutParams(-1, -1))
        val info = ATAdInfo(placementId)
        ATSDK.post {
            listener?.onAdShow(info)
            listener?.onAdDismiss(info, ATSplashAdExtraInfo(ATSplashEyeAd(view)))
        }
    }
}
