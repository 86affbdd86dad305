package com.sy.lib_topon_ad.banner

import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import com.sy.lib_base_ad.IAdListener
import com.sy.lib_base_ad.checkCanLoadAdByTag
import com.sy.lib_topon_ad.checkSDKInit
import com.sy.lib_topon_ad.getAdConfig

/**
 * An entry lives until its activity's ON_DESTROY, or until another activity loads under its tag,
 * and holds that activity until then.
 */
val bannerManagerMap: MutableMap<String, AdBannerManager> = mutableMapOf()

fun FragmentActivity.loadBannerAd(
    isUseInsideJudge: Boolean,
    adSwitchStatus: Boolean,
    isVip: Boolean,
    bannerId: String?,
    bannerContainer: FrameLayout,
    tag: String?,
    adListener: IAdListener?,
) {
    // Callers that pass no tag share one manager and one interval record.
    val atag = tag ?: "LoadBanner"
    if (!checkSDKInit("banner", adListener)) return

    checkCanLoadAdByTag(
        this,
        isUseInsideJudge,
        adSwitchStatus,
        isVip,
        atag,
        "banner",
        false,
        getAdConfig()?.intervalTime ?: 180,
    ) { isCanload, errorCode, errorMessage ->
        if (!isCanload) {
            adListener?.onAdLoadError(errorMessage)
            adListener?.onAdLoadError(errorCode, errorMessage)
            return@checkCanLoadAdByTag
        }

        // The manager per tag is reused within its activity. A later container, ID or listener under
        // the same tag is ignored; another activity gets its own manager.
        if (bannerManagerMap[atag]?.activity != this) {
            // Only null falls back to config. An empty ID is kept and rejected later.
            val id = bannerId ?: getAdConfig()?.bannerId
            bannerManagerMap[atag] = AdBannerManager(this, bannerContainer, id, adListener, atag)
        }

        bannerManagerMap[atag]?.loadBannerAd()
    }
}
