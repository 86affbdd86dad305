package com.sy.lib_topon_ad.flow

import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import com.sy.lib_base_ad.IAdListener
import com.sy.lib_topon_ad.checkSDKInit

/**
 * One manager per tag and activity, kept until its activity's ON_DESTROY or another activity loads
 * under the tag. The latest listener is used.
 */
val flowManagerMap: MutableMap<String, AdFlowManager> = mutableMapOf()

fun FragmentActivity.loadFlowAd(flowId: String?, tag: String, flowContainer: FrameLayout, adListener: IAdListener?) {
    if (!checkSDKInit("信息流", adListener)) return
    val manager = flowManagerMap[tag]?.takeIf { it.activity == this }
        ?: AdFlowManager(this, flowContainer, flowId, tag).also { flowManagerMap[tag] = it }
    manager.adListener = adListener
    manager.loadFlowAd()
}
