package com.zaltabex.libbasecoreui.baseswitch

import androidx.fragment.app.FragmentActivity
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.sy.module_ad_switch_manager.AdShowHelper
import com.sy.module_ad_switch_manager.OnVideoAdListener
import com.sy.module_ad_switch_manager.listener.IPayEventCallback
import com.zaltabex.libbasecoreui.user.UserInfoUtils

object PublicFunction {
    /** Positions whose next use a rewarded ad from the pay dialog has paid for. */
    private val rewarded = HashSet<Int>()

    /**
     * The paywall for the function at position (1..5). True means go on; false means the pay
     * dialog or the buy-VIP path took over.
     */
    @JvmStatic
    fun checkCanUsedByPosition(position: Int, showAd: Boolean): Boolean {
        if (rewarded.remove(position)) return true
        val activity = ActivityUtils.getTopActivity() as FragmentActivity
        val vip = UserInfoUtils.getInstance().isVip
        var canUse = false
        AdShowHelper.payEvent(SwitchKeyUtils.getPayStatus(), vip, activity, object : OnVideoAdListener {
            override fun onAdReward() {
                rewarded.add(position)
            }

            override fun onAdLoadError() {}
            override fun onAdShow() {}
            override fun onAdClose() {}
        }, object : IPayEventCallback {
            override fun onNormalExecute() {
                canUse = true
                if (showAd) AdShowHelper.adEvent(vip, SwitchKeyV3Helper.getAdSwitch(), position, activity, null)
            }

            override fun onCloseDialog() {}

            override fun onGotoBuyVip() {
                // Billing is not rebuilt, so the user stays unpaid.
                ToastUtils.showShort("支付服务暂不可用，无法开通VIP")
            }
        })
        return canUse
    }
}
