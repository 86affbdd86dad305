/*
 * Decides whether an ad may be shown for a slot, and whether a paid feature runs freely, sends the
 * user to buy VIP or offers a choice dialog. Every decision reads the shared adModeConfig
 * installed by setModeConfig. Function-click positions 1 to 5 go through checkClickCanShowAd,
 * which uses in-memory click counters. Banner, interstitial, reward, full-screen, splash and
 * information-flow slots go through checkTimeCanShowAd, which stores the last approval time in
 * MMKV under a key. The gates call their callback synchronously: an approval hands the request to
 * an AdSwitchManger loader, and a refusal calls the listener's error or close callback.
 */
package com.sy.module_ad_switch_manager

import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import com.blankj.utilcode.util.LogUtils
import com.zaltabex.lib_data.entity.key.AdModeConfig
import com.sy.module_ad_switch_manager.dialog.PopupConfigDialog
import com.sy.module_ad_switch_manager.listener.AdStatusListener
import com.sy.module_ad_switch_manager.listener.IPayEventCallback
import com.sy.module_ad_switch_manager.listener.OnPopupClickButtonListener
import com.zaltabex.libbasecoreui.utils.MmkvUtils
import java.util.Calendar

object AdShowHelper {
    private const val TAG = "AdShowHelper"
    private const val KEY_V3_INSERT_SHOWED = "key_v3_insert_showed"
    private const val KEY_V3_BANNER_SHOWED = "key_v3_banner_showed"
    private const val KEY_V3_REWARD_SHOWED = "key_v3_reward_showed"
    private const val KEY_V3_FULL_SHOWED = "key_v3_full_showed"
    private const val KEY_V3_SPLASH_SHOWED = "key_v3_splash_showed"
    private const val KEY_V3_INFORMATION_SHOWED = "key_v3_information_showed"
    /**
     * Interval in seconds, used only when a slot's sub-config is null.
     */
    private const val defaultTimeInterval = 180 //默认每次展示间隔 3分钟 180秒

    /**
     * Read by every gate and by payEvent; null makes each gate fall back to its own default
     * behaviour.
     */
    var adModeConfig: AdModeConfig? = null
        private set

    /**
     * Click counters for positions 1 to 5, one per position. Each is incremented before its check
     * and reset to 0 only after an ad is approved. They live only in memory, so they restart at 0
     * with the process.
     */
    private var clickCount1 = 0
    private var clickCount2 = 0
    private var clickCount3 = 0
    private var clickCount4 = 0
    private var clickCount5 = 0

    @JvmStatic
    fun setModeConfig(_adModeConfig: AdModeConfig?) {
        // The whole config object is replaced, so first_click flags cleared by earlier clicks come
        // back with whatever the new object holds.
        adModeConfig = _adModeConfig
        LogUtils.d("setModeConfig: 广告模式参数--->" + adModeConfig)
    }

    @JvmStatic
    fun adEvent(vipState: Boolean,adSwitch: Boolean,pos: Int, activity: FragmentActivity, listener: AdStatusListener?) {
        // A pos outside 1 to 5 matches no branch, so no ad is shown and no listener callback
        // fires.
        when (pos) {
            1 -> p1FunctionCLick(vipState,adSwitch,pos,activity,listener)
            2 -> p2FunctionCLick(vipState,adSwitch,pos,activity,listener)
            3 -> p3FunctionCLick(vipState,adSwitch,pos,activity,listener)
            4 -> p4FunctionCLick(vipState,adSwitch,pos,activity,listener)
            5 -> p5FunctionCLick(vipState,adSwitch,pos,activity,listener)
        }
    }

    private fun p1FunctionCLick(vipState: Boolean,adSwitch: Boolean,pos: Int, activity: FragmentActivity, listener: AdStatusListener?) {
        // The prefix increment means the first click is checked with a count of 1. The callback
        // only receives true from the non-null-config branch, so the !! below relies on
        // adModeConfig staying unchanged during this synchronous call.
        checkClickCanShowAd(vipState,adSwitch,++clickCount1, "功能${pos}广告", adModeConfig?.click_model_function1) { isCanShow ->
            if (isCanShow) {
                showAd(activity, adModeConfig!!.click_model_function1.ad_type, "click_model_function1", listener)
                // The reset happens only on approval; refusals leave the counter climbing toward
                // the threshold.
                clickCount1 = 0
            } else {
                listener?.onAdLoadError()
            }
        }
    }

    private fun p2FunctionCLick(vipState: Boolean,adSwitch: Boolean,pos: Int, activity: FragmentActivity, listener: AdStatusListener?) {
        checkClickCanShowAd(vipState,adSwitch,++clickCount2, "功能${pos}广告", adModeConfig?.click_model_function2) { isCanShow ->
            if (isCanShow) {
                showAd(activity, adModeConfig!!.click_model_function2.ad_type, "click_model_function2", listener)
                clickCount2 = 0
            } else {
                listener?.onAdLoadError()
            }
        }
    }

    private fun p3FunctionCLick(vipState: Boolean,adSwitch: Boolean,pos: Int, activity: FragmentActivity, listener: AdStatusListener?) {
        checkClickCanShowAd(vipState,adSwitch,++clickCount3, "功能${pos}广告", adModeConfig?.click_model_function3) { isCanShow ->
            if (isCanShow) {
                showAd(activity, adModeConfig!!.click_model_function3.ad_type, "click_model_function3", listener)
                clickCount3 = 0
            } else {
                listener?.onAdLoadError()
            }
        }
    }

    private fun p4FunctionCLick(vipState: Boolean,adSwitch: Boolean,pos: Int, activity: FragmentActivity, listener: AdStatusListener?) {
        checkClickCanShowAd(vipState,adSwitch,++clickCount4, "功能${pos}广告", adModeConfig?.click_model_function4) { isCanShow ->
            if (isCanShow) {
                showAd(activity, adModeConfig!!.click_model_function4.ad_type, "click_model_function4", listener)
                clickCount4 = 0
            } else {
                listener?.onAdLoadError()
            }
        }
    }

    private fun p5FunctionCLick(vipState: Boolean,adSwitch: Boolean,pos: Int, activity: FragmentActivity, listener: AdStatusListener?) {
        checkClickCanShowAd(vipState,adSwitch,++clickCount5, "功能${pos}广告", adModeConfig?.click_model_function5) { isCanShow ->
            if (isCanShow) {
                showAd(activity, adModeConfig!!.click_model_function5.ad_type, "click_model_function5", listener)
                clickCount5 = 0
            } else {
                listener?.onAdLoadError()
            }
        }
    }

    @JvmStatic
    fun payEvent(payState: Boolean, vipState:Boolean,activity: FragmentActivity, adCallback:  AdStatusListener?, eventCallback: IPayEventCallback) {
        // The checks run in a fixed order: VIP, then the global pay switch, then a null pay model,
        // and each of these lets the feature run normally.
        if (vipState) {
            LogUtils.d("payEvent: VIP正常使用")
            eventCallback.onNormalExecute()
            return
        }
        if (!payState) {
            LogUtils.d("payEvent: 付费总开关关闭，正常使用")
            eventCallback.onNormalExecute()
            return
        }
        val payModel = adModeConfig?.pay_model
        if (payModel == null) {
            LogUtils.d("payEvent: 模式参数为空，正常使用")
            eventCallback.onNormalExecute()
        } else {
            // When both switches are 1, a dialog offers cancel, watch an ad or buy VIP. When only
            // pay_switch is 1, the user goes straight to buying VIP. Any other combination runs
            // normally.
            if (1==payModel.pay_switch && 1==payModel.dialog_switch) {
                val dialog = PopupConfigDialog(activity)
                dialog.setOnPopupClickButtonListener(object : OnPopupClickButtonListener {
                    override fun onCancelClick() {
                        dialog.dismiss()
                        eventCallback.onCloseDialog()
                    }

                    // Choosing the ad calls no eventCallback method, so the outcome reaches the
                    // caller only through adCallback.
                    override fun onAdClick() {
                        dialog.dismiss()
                        //唤起激励广告
                        AdSwitchManger.loadRewardVideoAd(activity, adCallback as OnVideoAdListener?)
                    }

                    override fun onVipClick() {
                        dialog.dismiss()
                        eventCallback.onGotoBuyVip()
                    }
                })
                dialog.show()
            } else if (1==payModel.pay_switch) {
                eventCallback.onGotoBuyVip()
            } else {
                LogUtils.d("payEvent: 付费模式开关关闭，正常使用")
                eventCallback.onNormalExecute()
            }
        }
    }

    /**
     * 唤起广告
     *
     * @param activity
     * @param adType
     */
    fun showAd(activity: FragmentActivity, adType: Int, tag: String?, adStatusListener: AdStatusListener?) {
        // Types 1, 2 and 3 map to interstitial, full-screen video and reward video. Only the
        // interstitial loader receives the tag, which defaults to "insertAd". Any other type
        // reports a load error.
        when (adType) {
            1 -> {
                LogUtils.d("showAd: 显示插屏广告")
                AdSwitchManger.loadInteractionAd(
                    activity,
                    tag ?: "insertAd",
                    adStatusListener as OnVideoAdListener?
                )
            }

            2 -> {
                LogUtils.d("showAd: 显示全屏广告")
                AdSwitchManger.loadFullScreenVideoAd(
                    activity,
                    adStatusListener as OnVideoAdListener?
                )
            }

            3 -> {
                LogUtils.d("showAd: 显示激励广告")
                AdSwitchManger.loadRewardVideoAd(
                    activity,
                    adStatusListener as OnVideoAdListener?
                )
            }

            else -> {
                LogUtils.d("showAd: 广告类型不存在：" + adType + "---请检查广告参数")
                adStatusListener?.onAdLoadError()
            }
        }
    }

    /**
     * 展示插屏广告 半屏广告
     *
     * @param activity
     * @param listener 广告回调
     */
    @JvmStatic
    fun showInsertAd(vipState: Boolean,adSwitch: Boolean,activity: FragmentActivity, tag: String?, listener: AdStatusListener?) {
        // The tag is both the MMKV timestamp key and the loader tag. Callers that pass the same
        // tag share one interval, while different tags are timed independently.
        val disTag = tag ?: KEY_V3_INSERT_SHOWED
        checkTimeCanShowAd(vipState,adSwitch,disTag, "插屏广告", adModeConfig?.insert_screen_half) { isCanShowAd ->
            if (isCanShowAd) {
                AdSwitchManger.loadInteractionAd(
                    activity,
                    disTag,
                    listener as OnVideoAdListener?
                )
            } else {
                listener?.onAdLoadError()
            }
        }
    }

    @JvmStatic
    fun showBannerAd(vipState: Boolean,adSwitch: Boolean,activity: FragmentActivity, container: FrameLayout, tag: String?, listener: AdStatusListener?) {
        val disTag = tag ?: KEY_V3_BANNER_SHOWED
        checkTimeCanShowAd(vipState,adSwitch,disTag, "banner广告", adModeConfig?.banner) { isCanShowAd ->
            if (isCanShowAd) {
                // The listener is not passed to the banner loader. It is used only when the gate
                // refuses.
                AdSwitchManger.loadBannerAd(activity, disTag, container)
            } else {
                listener?.onAdLoadError()
            }
        }
    }

    @JvmStatic
    fun showRewardAd(vipState: Boolean,adSwitch: Boolean,activity: FragmentActivity, listener: AdStatusListener?) {
        checkTimeCanShowAd(vipState,adSwitch,
            KEY_V3_REWARD_SHOWED,
            "激励视频广告",
            adModeConfig?.excitation
        ) { isCanShowAd ->
            if (isCanShowAd) {
                AdSwitchManger.loadRewardVideoAd(
                    activity,
                    listener as OnVideoAdListener?
                )
            } else {
                listener?.onAdLoadError()
            }
        }
    }

    @JvmStatic
    fun showFullAd(vipState: Boolean,adSwitch: Boolean,activity: FragmentActivity, listener: AdStatusListener?) {
        checkTimeCanShowAd(vipState,adSwitch,KEY_V3_FULL_SHOWED, "全屏广告", adModeConfig?.insert_screen_full) { isCanShowAd ->
            if (isCanShowAd) {
                AdSwitchManger.loadFullScreenVideoAd(
                    activity,
                    listener as OnVideoAdListener?
                )
            } else {
                listener?.onAdLoadError()
            }
        }
    }


    @JvmStatic
    fun showSplashAd(adSwitch: Boolean,activity: FragmentActivity, mSplashContainer: FrameLayout, listener: OnSplashAdListener) {
        // The vipState argument is fixed at false, so VIP users still go through the splash check.
        // A refusal calls onAdClose, which lets the caller continue as if the splash had finished.
        checkTimeCanShowAd(false,adSwitch,KEY_V3_SPLASH_SHOWED, "开屏广告", adModeConfig?.open_screen) { isCanShowAd ->
            if (isCanShowAd) {
                AdSwitchManger.loadSplashAd(activity, mSplashContainer, listener)
            } else {
                listener.onAdClose()
            }
        }
    }

    @JvmStatic
    fun showInformationAd(vipState: Boolean,adSwitch: Boolean,activity: FragmentActivity, container: FrameLayout, tag: String?, listener: AdStatusListener?) {
        val disTag = tag ?: KEY_V3_INFORMATION_SHOWED
        checkTimeCanShowAd(vipState,adSwitch,disTag, "信息流广告", adModeConfig?.information) { isCanShowAd ->
            if (isCanShowAd) {
                AdSwitchManger.loadInformationFlowAd(
                    activity,
                    disTag,
                    container,
                    listener
                )
            } else {
                listener?.onAdLoadError()
            }
        }
    }

    /**
     * 检查是否可以显示广告 带时间间隔控制的
     *
     * @param logTag
     * @param config
     * @param callBack 带isCanShow的回调
     */
    private fun checkTimeCanShowAd(vipState: Boolean,adSwitch: Boolean,timeKey: String, logTag: String, config: AdModeConfig.SubConfig?, callBack: ((Boolean) -> Unit)) {
        if (vipState) {
            LogUtils.d("checkTimeCanShowAd: VIP不显示广告")
            callBack(false)
            return
        }
        if (!adSwitch) {
            LogUtils.d("checkTimeCanShowAd: 广告总开关关闭")
            callBack(false)
            return
        }
        // When config is null, the 180-second default applies. Otherwise config.time_interval
        // replaces it, and a slot whose _switch is not 1 is refused first.
        var timeInterval = defaultTimeInterval
        if (config != null) {
            if (1 != config._switch) {
                LogUtils.d("checkTimeCanShowAd: ${logTag}开关关闭")
                callBack(false)
                return
            }
            timeInterval = config.time_interval
        }

        // Without a splash config the splash always shows and skips the interval and the timestamp.
        if ("开屏广告" == logTag && config == null) {
            LogUtils.d("checkTimeCanShowAd: 模式参数为空，开屏广告必须展示")
            callBack(true)
            return
        }

        // An interval of 0 or less always approves and does not save a timestamp.
        if (timeInterval < 1) {
            LogUtils.d("checkTimeCanShowAd: 显示" + modelTypeName + "控制的" + logTag + "---时间间隔" + timeInterval + "秒---时间间隔小于1，必弹广告")
            callBack(true)
            return
        }
        val currentTime = Calendar.getInstance().timeInMillis
        // A missing key reads as 0L, so diff becomes the current epoch time in milliseconds and
        // the first request for a key passes.
        val diff = currentTime - MmkvUtils.get(timeKey, 0L)
        // The comparison is strict. With a 180-second interval and a last save at time t, a
        // request at t+120000 ms is refused, one at t+180000 ms is still refused, and one at
        // t+180001 ms is approved.
        if (diff > timeInterval * 1000) {
            if (config != null) {
                LogUtils.d("checkTimeCanShowAd: 显示" + modelTypeName + "控制的" + logTag + "---时间间隔" + timeInterval + "秒---当前间隔" + diff / 1000 + "秒")
            } else {
                LogUtils.d("checkTimeCanShowAd: 模式参数为空，显示普通的" + logTag + "---时间间隔" + timeInterval + "秒---当前间隔" + diff / 1000 + "秒")
            }
            // The timestamp is saved after the callback returns, whatever the loader later does.
            // The interval therefore counts from approval, not from an ad actually being
            // displayed.
            callBack(true)
            MmkvUtils.save(timeKey, currentTime)
        } else {
            LogUtils.d("checkTimeCanShowAd: 不显示" + logTag + "---时间间隔" + timeInterval + "秒---当前间隔" + diff / 1000 + "秒")
            callBack(false)
        }
    }

    /**
     * 检查是否可以显示广告 带点击次数控制的
     *
     * @param logTag
     * @param config
     */
    private fun checkClickCanShowAd(vipState: Boolean,adSwitch: Boolean,clickCount:Int, logTag: String, config: AdModeConfig.SubConfig?, callBack: ((Boolean) -> Unit)) {
        if (vipState) {
            LogUtils.d("checkClickCanShowAd: VIP不显示广告")
            callBack(false)
            return
        }
        if (!adSwitch) {
            LogUtils.d("checkClickCanShowAd: 广告总开关关闭")
            callBack(false)
            return
        }
        if (config != null) {
            if (1 != config._switch) {
                LogUtils.d("checkClickCanShowAd: ${logTag}开关关闭")
                callBack(false)
                return
            }
            //首点开关打开时必弹一次广告，之后关闭首点开关
            if (config.first_click == 1) {
                LogUtils.d("checkClickCanShowAd: ${logTag}首点开关打开")
                config.first_click = 0
                callBack(true)
                return
            }
            //点击次数小于1 必弹广告
            if (config.click_times < 1) {
                LogUtils.d("checkClickCanShowAd: 显示" + logTag + "---点击次数" + config.click_times + "---次数小于1，必弹广告")
                callBack(true)
                return
            }
            // With click_times 2, counts 1 and 2 are refused and count 3 is approved, after which
            // the caller resets the counter to 0. An ad therefore appears on every third click.
            if (clickCount > config.click_times) {
                LogUtils.d("checkClickCanShowAd: 显示" + logTag + "---点击次数" + config.click_times + "---当前点击次数" + clickCount)
                callBack(true)
                return
            } else {
                LogUtils.d("checkClickCanShowAd: 不显示" + logTag + "---点击次数" + config.click_times + "---当前点击次数" + clickCount)
                callBack(false)
                return
            }
        } else {
            // Unlike the time gate, a null config refuses here instead of falling back to a
            // default.
            LogUtils.d("checkClickCanShowAd: 模式参数为空，不显示$logTag")
            callBack(false)
            return
        }
    }

    /**
     * The name is computed once, on its first use in a log line, from whatever adModeConfig held
     * then. Later setModeConfig calls do not change it.
     */
    private val modelTypeName by lazy { createModelTypeName() }

    /**
     * 模式名称
     */
    private fun createModelTypeName(): String {
        // Types 0, 1 and 2 each map to a mode label. Any other value, including a null config,
        // gives an empty string.
        return when (adModeConfig?.type) {
            0 -> "安全模式"
            1 -> "常规模式"
            2 -> "暴击模式"
            else -> ""
        }
    }
}
