package com.zaltabex.lib_ad

import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import com.sy.lib_topon_ad.banner.loadBannerAd

class AdShowUtils private constructor() {

    /**
     * Sizes container (width and height in px, -1 leaves that side as it is) and loads the TopOn
     * banner into it.
     */
    fun loadBannerAd(
        isUseInsideJudge: Boolean,
        adSwitch: Boolean,
        isVip: Boolean,
        activity: FragmentActivity,
        tag: String?,
        bannerId: String?,
        width: Int,
        height: Int,
        container: FrameLayout,
    ) {
        val params = container.layoutParams
        if (width != -1) params.width = width
        if (height != -1) params.height = height
        container.layoutParams = params
        activity.loadBannerAd(isUseInsideJudge, adSwitch, isVip, bannerId, container, tag, null)
    }

    companion object {
        private val INSTANCE by lazy { AdShowUtils() }

        @JvmStatic
        fun getInstance(): AdShowUtils = INSTANCE
    }
}
