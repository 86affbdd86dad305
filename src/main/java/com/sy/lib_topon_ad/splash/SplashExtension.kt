package com.sy.lib_topon_ad.splash

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.AdError
import com.anythink.splashad.api.ATSplashAd
import com.anythink.splashad.api.ATSplashAdExtraInfo
import com.anythink.splashad.api.ATSplashAdListener
import com.anythink.splashad.api.ATSplashEyeAd
import com.anythink.splashad.api.ATSplashEyeAdListener
import com.sy.lib_base_ad.AdErrorEnum
import com.sy.lib_base_ad.IAdListener
import com.sy.lib_topon_ad.checkSDKInit
import com.sy.lib_topon_ad.log

private const val logTag = "开屏广告"

/** The eye view the last finished splash left for the next screen, if any. */
private var splashEyeAd: ATSplashEyeAd? = null

/**
 * Loads the splash and shows it in splashContainer. Every way out, a failure included, ends in
 * onAdClose, so the caller can move on.
 */
fun FragmentActivity.loadSplashAd(splashId: String?, splashContainer: FrameLayout, adListener: IAdListener?) {
    if (!checkSDKInit("开屏", adListener)) {
        adListener?.onAdClose()
        return
    }
    lateinit var splashAd: ATSplashAd
    splashAd = ATSplashAd(this, splashId, object : ATSplashAdListener {
        override fun onAdLoaded(isTimeout: Boolean) {
            log("lib_top-on_ad", "onAdLoaded: ${logTag}加载完成 超时:$isTimeout")
            // A load that came after the timeout is not shown.
            if (isTimeout) adListener?.onAdClose() else splashAd.show(this@loadSplashAd, splashContainer)
        }

        override fun onNoAdError(adError: AdError?) {
            log("lib_top-on_ad", "onNoAdError: ${logTag}加载失败${adError?.fullErrorInfo}")
            adListener?.onAdLoadError("${logTag}加载失败${adError?.fullErrorInfo}")
            adListener?.onAdLoadError(AdErrorEnum.AD_ERROR, "${logTag}加载失败${adError?.fullErrorInfo}")
            adListener?.onAdClose()
        }

        override fun onAdShow(adInfo: ATAdInfo?) {
            log("lib_top-on_ad", "onAdShow: ${logTag}展示")
            adListener?.onAdShow()
        }

        override fun onAdDismiss(adInfo: ATAdInfo?, extraInfo: ATSplashAdExtraInfo?) {
            log("lib_top-on_ad", "onAdDismiss: ${logTag}关闭")
            splashEyeAd = extraInfo?.atSplashEyeAd
            adListener?.onAdClose()
        }
    })
    splashAd.loadAd()
}

/**
 * Moves the eye view left by the finished splash into a corner of activity's screen; without one,
 * does nothing. The eye is shown once.
 */
fun showSplashEye(activity: Activity) {
    val eyeAd = splashEyeAd ?: return
    splashEyeAd = null
    var eyeView: View? = null
    eyeAd.show(activity, object : ATSplashEyeAdListener {
        override fun onAnimationStart(splashView: View?) {
            splashView ?: return
            eyeView = splashView
            (splashView.parent as? ViewGroup)?.removeView(splashView)
            val size = (activity.resources.displayMetrics.density * 100).toInt()
            activity.findViewById<FrameLayout>(android.R.id.content)
                ?.addView(splashView, FrameLayout.LayoutParams(size, size * 16 / 9, Gravity.BOTTOM or Gravity.END))
        }

        override fun onAdDismiss(isSupportEyeSplash: Boolean, errorMsg: String?) {
            log("lib_top-on_ad", "onAdDismiss: ${logTag}小窗关闭 $errorMsg")
            (eyeView?.parent as? ViewGroup)?.removeView(eyeView)
            eyeAd.destroy()
        }
    })
}
