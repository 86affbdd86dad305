package com.sy.module_ad_switch_manager

import android.app.Activity
import android.app.Application
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import com.sy.lib_base_ad.IAdListener
import com.sy.lib_base_ad.RewardAdListener
import com.sy.lib_topon_ad.banner.loadBannerAd
import com.sy.lib_topon_ad.flow.loadFlowAd
import com.sy.lib_topon_ad.full.loadFullAd
import com.sy.lib_topon_ad.getAdConfig
import com.sy.lib_topon_ad.initTopOnAd
import com.sy.lib_topon_ad.interstitial.loadInterstitialAd
import com.sy.lib_topon_ad.reward.loadRewardAd
import com.sy.lib_topon_ad.splash.loadSplashAd
import com.sy.lib_topon_ad.splash.showSplashEye as showTopOnSplashEye
import com.sy.module_ad_switch_manager.listener.AdStatusListener
import com.zaltabex.lib_data.entity.key.AdModeConfig

/**
 * Sets up the ad SDK of the server's ad type and passes each load on to it with the IDs from the
 * config. AdShowHelper has already decided that the ad may show.
 */
object AdSwitchManger {
    /** The server's "ad_type" for TopOn. */
    const val AD_TYPE_TOPON = 1
    private const val FULL_TAG = "full_screen_video"
    private const val REWARD_TAG = "reward_video"

    /** The latest caller's listener per slot. */
    private val listeners = mutableMapOf<String, AdStatusListener?>()

    /**
     * A manager keeps the listener it was built with, so it gets this forwarder to whichever caller
     * loaded the slot last. Only the message form of onAdLoadError is passed on, so each failure
     * reaches the caller once.
     */
    private fun forward(slot: String, listener: AdStatusListener?): RewardAdListener {
        listeners[slot] = listener
        return object : RewardAdListener {
            override fun onAdLoadError(msg: String?) {
                listeners[slot]?.onAdLoadError()
            }

            override fun onAdShow() {
                listeners[slot]?.onAdShow()
            }

            override fun onAdClose() {
                listeners[slot]?.onAdClose()
            }

            override fun onAdReward(info: String?) {
                (listeners[slot] as? OnVideoAdListener)?.onAdReward()
            }
        }
    }

    @JvmStatic
    fun initAdSdkV3(application: Application, debug: Boolean, adType: Int, adConfig: AdConfig, modeConfig: AdModeConfig?) {
        AdShowHelper.setModeConfig(modeConfig)
        if (adType == AD_TYPE_TOPON) {
            initTopOnAd(application, debug, adConfig)
        }
    }

    @JvmStatic
    fun loadSplashAd(activity: FragmentActivity, container: FrameLayout, listener: OnSplashAdListener) {
        activity.loadSplashAd(getAdConfig()?.splashId, container, object : IAdListener {
            override fun onAdClose() = listener.onAdClose()
        })
    }

    @JvmStatic
    fun loadInteractionAd(activity: FragmentActivity, tag: String, listener: OnVideoAdListener?) {
        activity.loadInterstitialAd(getAdConfig()?.interactionExpressId, tag, forward("insert_$tag", listener))
    }

    @JvmStatic
    fun loadFullScreenVideoAd(activity: FragmentActivity, listener: OnVideoAdListener?) {
        activity.loadFullAd(getAdConfig()?.fullScreenVideoId, FULL_TAG, forward(FULL_TAG, listener))
    }

    @JvmStatic
    fun loadRewardVideoAd(activity: FragmentActivity, listener: OnVideoAdListener?) {
        activity.loadRewardAd(getAdConfig()?.rewardVideoId, REWARD_TAG, forward(REWARD_TAG, listener))
    }

    /** Switch and VIP were checked by AdShowHelper, so the banner layer only loads. */
    @JvmStatic
    fun loadBannerAd(activity: FragmentActivity, tag: String, container: FrameLayout) {
        activity.loadBannerAd(false, true, false, getAdConfig()?.bannerId, container, tag, null)
    }

    @JvmStatic
    fun loadInformationFlowAd(activity: FragmentActivity, tag: String, container: FrameLayout, listener: AdStatusListener?) {
        activity.loadFlowAd(getAdConfig()?.informationFlowId, tag, container, forward("flow_$tag", listener))
    }

    @JvmStatic
    fun showSplashEye(activity: Activity) = showTopOnSplashEye(activity)
}
