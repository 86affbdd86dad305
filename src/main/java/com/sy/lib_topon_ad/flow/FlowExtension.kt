package com.sy.lib_topon_ad.flow

import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import com.sy.lib_base_ad.IAdListener
import com.sy.lib_topon_ad.checkSDKInit

/** One manager per tag, kept until its activity's ON_DESTROY. The latest listener is used. */
val flowManagerMap: MutableMap<String, AdFlowManager> = mutableMapOf()

fun FragmentActivity.loadFlowAd(flowId: String?, tag: String, flowContainer: FrameLayout, adListener: IAdListener?) {
    if (!checkSDKInit("信息流", adListener)) return
    val manager = flowManagerMap.getOrPut(tag) { AdFlowManager(this, flowContainer, flowId, tag) }
    manager.adListener = adListener
    manager.loadFlowAd()
}
