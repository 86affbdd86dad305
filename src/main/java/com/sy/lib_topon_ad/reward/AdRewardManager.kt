/*
 * Loads and shows a rewarded video ad for one FragmentActivity and forwards the ad SDK's callbacks
 * to an optional RewardAdListener. On its first call, loadRewardAd creates the ATRewardVideoAd and
 * attaches the shared eventListener. It then either shows a ready ad at once or starts a load, and
 * the loaded callback shows the ad. Later calls reuse the stored ad instead of creating another.
 * The instance observes the activity lifecycle from construction, and on ON_DESTROY it drops the
 * ad, removes its entry under tag from rewardManagerMap and unregisters itself.
 */
package com.sy.lib_topon_ad.reward

import android.content.Context
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.ATNetworkConfirmInfo
import com.anythink.core.api.AdError
import com.anythink.network.gdt.GDTDownloadFirmInfo
import com.anythink.rewardvideo.api.ATRewardVideoAd
import com.anythink.rewardvideo.api.ATRewardVideoExListener
import com.sy.lib_base_ad.AdErrorEnum
import com.sy.lib_base_ad.RewardAdListener
import com.sy.lib_topon_ad.gdt.DownloadApkConfirmDialogWebView
import com.sy.lib_topon_ad.log

internal class AdRewardManager(
    private val activity: FragmentActivity,
    private val rewardId: String?,
    private val adListener: RewardAdListener?,
    private val tag: String
) : LifecycleEventObserver {
    private val logTag = "激励视频广告"

    /**
     * Set only by loadRewardAd when it first creates the ad, and cleared on ON_DESTROY. While it
     * is non-null, loadRewardAd takes the reuse branch.
     */
    var rewardVideoAd: ATRewardVideoAd? = null
        private set

    init {
        // Registered in init so that destruction of the activity reaches onStateChanged even if no
        // ad is ever loaded.
        activity.lifecycle.addObserver(this)
    }

    private val eventListener = object : ATRewardVideoExListener {
        override fun onRewardedVideoAdLoaded() {
            log("lib_top-on_ad", msg = "onRewardedVideoAdLoaded: ${logTag}加载完成")
            // Once ON_DESTROY has cleared the field, a late load result is not shown on the
            // destroyed activity.
            if (rewardVideoAd == null) {
                return
            }
            rewardVideoAd?.show(activity)
        }

        override fun onRewardedVideoAdFailed(p0: AdError?) {
            log("lib_top-on_ad", msg = "onRewardedVideoAdFailed: ${logTag}加载失败: ${p0?.fullErrorInfo}")

            // Both overloads of onAdLoadError receive the same message, one without and one with
            // an AdErrorEnum code.
            adListener?.onAdLoadError("${logTag}加载失败: ${p0?.fullErrorInfo}")
            adListener?.onAdLoadError(AdErrorEnum.AD_ERROR, "${logTag}加载失败: ${p0?.fullErrorInfo}")
        }

        override fun onRewardedVideoAdPlayStart(p0: ATAdInfo?) {
            log("lib_top-on_ad", msg = "onRewardedVideoAdPlayStart: ${logTag}播放开始")
            adListener?.onAdShow()
            log("lib_top-on_ad", msg = "onRewardedVideoAdPlayStart: ${logTag}展示 $p0")
        }

        override fun onRewardedVideoAdPlayEnd(p0: ATAdInfo?) {
            log("lib_top-on_ad", msg = "onRewardedVideoAdPlayEnd: ${logTag}播放结束")
        }

        override fun onRewardedVideoAdPlayFailed(p0: AdError?, p1: ATAdInfo?) {
            log("lib_top-on_ad", msg = "onRewardedVideoAdPlayFailed: ${logTag}播放失败: ${p0?.fullErrorInfo}")
        }

        override fun onRewardedVideoAdClosed(p0: ATAdInfo?) {
            log("lib_top-on_ad", msg = "onRewardedVideoAdClosed: ${logTag}关闭")
            adListener?.onAdClose()
        }

        override fun onRewardedVideoAdPlayClicked(p0: ATAdInfo?) {
            log("lib_top-on_ad", msg = "onRewardedVideoAdPlayClicked: ${logTag}点击")
        }

        override fun onReward(p0: ATAdInfo?) {
            log("lib_top-on_ad", msg = "onReward: ${logTag}获得奖励$p0")
            // p0 is nullable, so the reward string is the text "null" when the SDK passes no info.
            adListener?.onAdReward(p0.toString())
        }

        override fun onRewardedVideoAdAgainPlayStart(p0: ATAdInfo?) {
            log("lib_top-on_ad", msg = "onRewardedVideoAdAgainPlayStart: ${logTag}再次播放开始")
        }

        override fun onRewardedVideoAdAgainPlayEnd(p0: ATAdInfo?) {
            log("lib_top-on_ad", msg = "onRewardedVideoAdAgainPlayEnd: ${logTag}再次播放结束")
        }

        override fun onRewardedVideoAdAgainPlayFailed(p0: AdError?, p1: ATAdInfo?) {
            log("lib_top-on_ad", msg = "onRewardedVideoAdAgainPlayFailed: ${logTag}再次播放失败: ${p0?.fullErrorInfo}")
        }

        override fun onRewardedVideoAdAgainPlayClicked(p0: ATAdInfo?) {
            log("lib_top-on_ad", msg = "onRewardedVideoAdAgainPlayClicked: ${logTag}再次点击")
        }

        override fun onAgainReward(p0: ATAdInfo?) {
            log("lib_top-on_ad", msg = "onAgainReward: ${logTag}再次获得奖励$p0")
            adListener?.onAdRewardAgain(p0.toString())
        }

        override fun onDownloadConfirm(p0: Context?, p1: ATAdInfo?, p2: ATNetworkConfirmInfo?) {
            log("lib_top-on_ad", msg = "onDownloadConfirm: ${logTag}下载二次弹窗")
            // Only GDT confirm info with a non-null Context gets the WebView confirmation dialog,
            // which receives the SDK's confirm callback; for other confirm info nothing is shown
            // here.
            if (p2 is GDTDownloadFirmInfo && p0 != null) {
                val appInfoUrl: String = p2.appInfoUrl
                val confirmCallBack = p2.confirmCallBack
                DownloadApkConfirmDialogWebView(p0, appInfoUrl, confirmCallBack).show()
            }
        }

        override fun onDeeplinkCallback(p0: ATAdInfo?, p1: Boolean) {

        }
    }

    fun loadRewardAd(
        userid: String? = null,
        userdata: String? = null
    ) {
        // Reuse path: the listener is set again, and if an earlier load has already finished, the
        // ad is shown without a new request.
        rewardVideoAd?.let {
            log("lib_top-on_ad", msg = "${"loadRewardAd"}: 再次加载${logTag}")
            it.setAdListener(eventListener)
            if (it.isAdReady) {
                it.show(activity)
            } else {
                // A null or empty userid skips setData entirely, so userdata is dropped too; for
                // example, loadRewardAd("", "x") loads with no extras set by this call.
                userid?.let { uid ->
                    if (uid.isNotEmpty()) {
                        it.setData(uid, userdata)
                    }
                }
                it.load()
            }
            return
        }
        // Checked only when no ad exists yet, because an existing ad already holds its placement
        // id.
        if (rewardId.isNullOrEmpty()) {
            log("lib_top-on_ad", msg = "${"loadSplashAd"}: ${logTag}ID为空，不加载$logTag")
            adListener?.onAdLoadError("${logTag}ID为空，不加载$logTag")
            adListener?.onAdLoadError(AdErrorEnum.AD_ERROR, "${logTag}ID为空，不加载$logTag")
            return
        }
        log("lib_top-on_ad", msg = "loadInterstitialAd: 首次加载${logTag}")
        ATRewardVideoAd(activity, rewardId).apply {
            setAdListener(eventListener)
            if (isAdReady) {
                show(activity)
            } else {
                userid?.let { uid ->
                    if (uid.isNotEmpty()) {
                        setData(uid, userdata)
                    }
                }
                load()
            }
            // Stored so that the next call takes the reuse branch and onRewardedVideoAdLoaded
            // finds a non-null ad to show.
            this@AdRewardManager.rewardVideoAd = this
        }
    }

    // Passes the user id and optional custom data to the ad request as local extras
    private fun ATRewardVideoAd.setData(userid: String, userdata: String?) {
        // Keys are user_id and user_custom_data, and the custom data key is left out when userdata
        // is null.
        val serverMap = HashMap<String, Any>()
        serverMap["user_id"] = userid
        userdata?.let { serverMap["user_custom_data"] = it }
        setLocalExtra(serverMap)
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        // Only ON_DESTROY is acted on; every other event returns at once.
        if (event != Lifecycle.Event.ON_DESTROY) return
        log("lib_top-on_ad", msg = "${"onStateChanged"}: ${logTag}ON_DESTROY")
        rewardVideoAd = null
        rewardManagerMap.remove(tag)
        // Removing the observer ends the link to this activity's lifecycle, so no further events
        // reach this instance.
        activity.lifecycle.removeObserver(this)
    }
}
