/*
 * Manages one interstitial placement per FragmentActivity and reports to an optional IAdListener.
 * The first call to loadInterstitialAd creates the ATInterstitial, and later calls reuse it. If an
 * ad is cached it is shown immediately; otherwise load is called and eventListener shows the ad
 * once onInterstitialAdLoaded arrives. Show and close are forwarded to adListener. Load failures
 * and an empty id are each reported twice, through the plain-message onAdLoadError and through the
 * AdErrorEnum.AD_ERROR form. The instance observes the activity lifecycle from construction, and
 * on ON_DESTROY it clears the ad, removes its tag from interstitialManagerMap and stops observing.
 */
package com.sy.lib_topon_ad.interstitial

import android.content.Context
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.ATNetworkConfirmInfo
import com.anythink.core.api.AdError
import com.anythink.interstitial.api.ATInterstitial
import com.anythink.interstitial.api.ATInterstitialExListener
import com.anythink.network.gdt.GDTDownloadFirmInfo
import com.sy.lib_base_ad.AdErrorEnum
import com.sy.lib_base_ad.IAdListener
import com.sy.lib_topon_ad.gdt.DownloadApkConfirmDialogWebView
import com.sy.lib_topon_ad.log

/**
 * tag serves only as the key removed from interstitialManagerMap on destroy.
 */
class AdInterstitialManager(
    private val activity: FragmentActivity,
    private val interstitialId: String?,
    private val adListener: IAdListener?,
    private val tag: String
) : LifecycleEventObserver {
    /**
     * Stays null until loadInterstitialAd runs with a non-empty interstitialId, and is reset to
     * null when the activity is destroyed.
     */
    private var interstitialAd: ATInterstitial? = null
    private val logTag = "插屏广告";
    fun getInterstitialAd(): ATInterstitial? {
        return interstitialAd
    }

    init {
        // Observing from init ties cleanup to the activity; the lifecycle must be touched on the
        // main thread.
        activity.lifecycle.addObserver(this);
    }

    /**
     * A single listener instance is attached on every load call, whether the ad is new or reused.
     */
    private val eventListener: ATInterstitialExListener = object : ATInterstitialExListener {
        //plaement广告位加载完成的回调，加载完成后直接展示
        override fun onInterstitialAdLoaded() {
            log("lib_top-on_ad", "onInterstitialAdLoaded: ${logTag}加载完成")
            // Goes through the field, so once ON_DESTROY has nulled it a late load result is not
            // shown.
            getInterstitialAd()?.show(activity)
        }

        override fun onInterstitialAdLoadFail(error: AdError?) {
            log("lib_top-on_ad", "onInterstitialAdLoadFail: ${logTag}加载失败: ${error?.fullErrorInfo}")
            adListener?.onAdLoadError("${logTag}加载失败: ${error?.fullErrorInfo}")
            // The second overload carries AdErrorEnum.AD_ERROR with the same text, so adListener
            // gets two calls for each failure.
            adListener?.onAdLoadError(AdErrorEnum.AD_ERROR,"${logTag}加载失败: ${error?.fullErrorInfo}")
        }

        //plaement广告位点击事件回调。包含广告源的广告数据信息
        override fun onInterstitialAdClicked(adInfo: ATAdInfo?) {
            log("lib_top-on_ad", "onInterstitialAdClicked: ${logTag}点击")
        }

        //plaement广告位被展示的回调。包含广告源及其多层拼接的广告源的详细广告数据信息。
        override fun onInterstitialAdShow(adInfo: ATAdInfo?) {
            log("lib_top-on_ad", "onInterstitialAdShow: ${logTag}展示 $adInfo")
            // Only show, close and load failure reach adListener; the remaining callbacks just
            // log.
            adListener?.onAdShow()
        }

        //plaement广告位被关闭的回调。包含广告源及其多层拼接的广告源的详细广告数据信息
        override fun onInterstitialAdClose(adInfo: ATAdInfo?) {
            log("lib_top-on_ad", "onInterstitialAdClose: ${logTag}关闭")
            adListener?.onAdClose()
        }

        //plaement广告位视频素材开始播放时的回调。包含广告源及其多层拼接的广告源的详细广告数据信息
        override fun onInterstitialAdVideoStart(adInfo: ATAdInfo?) {
            log("lib_top-on_ad", "onInterstitialAdVideoStart: ${logTag}视频开始")
        }

        //plaement广告位视频素材播放结束时的回调。
        // 包含广告源及其多层拼接的广告源的详细广告数据信息
        override fun onInterstitialAdVideoEnd(adInfo: ATAdInfo?) {
            log("lib_top-on_ad", "onInterstitialAdVideoEnd: ${logTag}视频结束")
        }

        //plaement广告位视频素材播放失败时的回调。包含广告源的错误信息
        override fun onInterstitialAdVideoError(error: AdError?) {
            log(
                "lib_top-on_ad",
                "onInterstitialAdVideoError: ${logTag}视频加载失败: ${error?.fullErrorInfo}"
            )
        }

        override fun onDownloadConfirm(
            context: Context?,
            adInfo: ATAdInfo?,
            model: ATNetworkConfirmInfo?
        ) {
            log("lib_top-on_ad", "onDownloadConfirm: ${logTag}下载二次弹窗")
            // The confirm dialog opens only for a GDTDownloadFirmInfo model with a context, and it
            // takes confirmCallBack; any other case only logs.
            if (model is GDTDownloadFirmInfo && context != null) {
                val appInfoUrl = model.appInfoUrl
                val confirmCallBack = model.confirmCallBack
                DownloadApkConfirmDialogWebView(context, appInfoUrl, confirmCallBack).show()
            }
        }

        override fun onDeeplinkCallback(adInfo: ATAdInfo?, isDeeplink: Boolean) {}
    }


    /**
     * Example: the first call with a non-empty id creates and loads the ad, which is then shown
     * from onInterstitialAdLoaded. Calling again on the same manager shows the ad at once if
     * isAdReady is true, or otherwise starts another load.
     */
    fun loadInterstitialAd() {
        if (interstitialAd != null) {
            log("lib_top-on_ad", "loadInterstitialAd: 再次加载${logTag}")
            interstitialAd?.setAdListener(eventListener)
            // When the existing instance already has an ad ready, it is shown without a new load.
            if (interstitialAd?.isAdReady!!) {
                interstitialAd?.show(activity)
            } else {
                interstitialAd?.load()
            }
        } else {
            // A null or empty id sends both error callbacks and returns with interstitialAd still
            // null, so a later call retries creation.
            if (interstitialId.isNullOrEmpty()) {
                log("lib_top-on_ad", "loadInterstitialAd: ${logTag}ID为空，不加载${logTag}")
                adListener?.onAdLoadError("${logTag}ID为空，不加载${logTag}")
                adListener?.onAdLoadError(AdErrorEnum.AD_ERROR,"${logTag}ID为空，不加载${logTag}")
                return
            }
            log("lib_top-on_ad", "loadInterstitialAd: 首次加载${logTag}")
            val interstitial = ATInterstitial(activity, interstitialId)
            // 添加广告回调监听
            interstitial.setAdListener(eventListener)
            if (interstitial.isAdReady) {
                interstitial.show(activity)
            } else {
                interstitial.load()
            }
            // The assignment happens only on this branch, which routes every later call to the
            // reuse path.
            interstitialAd = interstitial
        }

    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        // No lifecycle event other than ON_DESTROY is acted on.
        if (event == Lifecycle.Event.ON_DESTROY) {
            log("lib_top-on_ad", "onStateChanged: ${logTag}ON_DESTROY")
            interstitialAd = null
            interstitialManagerMap.remove(tag)
            // Unregistering ends lifecycle callbacks to this manager.
            activity.lifecycle.removeObserver(this)
        }
    }

}
