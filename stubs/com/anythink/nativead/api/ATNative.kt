// Stand-in for the TopOn ad SDK (not served on any reachable registry): only the members this app
// calls. Without an ad network every load reports no fill, later on the main thread.
package com.anythink.nativead.api

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.ATSDK
import com.anythink.core.api.AdError

interface ATNativeNetworkListener {
    fun onNativeAdLoaded()
    fun onNativeAdLoadFail(adError: AdError?)
}

interface ATNativeEventListener {
    fun onAdImpressed(nativeAdView: ATNativeAdView?, adInfo: ATAdInfo?)
    fun onAdClicked(nativeAdView: ATNativeAdView?, adInfo: ATAdInfo?)
    fun onAdVideoStart(nativeAdView: ATNativeAdView?)
    fun onAdVideoEnd(nativeAdView: ATNativeAdView?)
    fun onAdVideoProgress(nativeAdView: ATNativeAdView?, progress: Int)
}

abstract class ATNativeDislikeListener {
    abstract fun onAdCloseButtonClick(adView: ATNativeAdView?, adInfo: ATAdInfo?)
}

class ATNativeAdView(context: Context) : FrameLayout(context) {
    fun destory() {
        removeAllViews()
    }
}

class ATNativeImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ImageView(context, attrs) {
    /** Nothing is downloaded here; the url is only kept. */
    var url: String? = null
        private set

    fun setImage(url: String) {
        this.url = url
    }
}

class ATNativePrepareInfo {
    var titleView: View? = null
    var descView: View? = null
    var iconView: View? = null
    var ctaView: View? = null
    var mainImageView: View? = null
    var adLogoView: View? = null
    var adFromView: View? = null
    var closeView: View? = null
    var choiceViewLayoutParams: FrameLayout.LayoutParams? = null
    var clickViewList: List<View>? = null
}

/** A self-rendered ad with text only: no icon, image or media view. */
class ATNativeMaterial(val title: String?, val descriptionText: String?, val callToActionText: String?, val adFrom: String?) {
    val adIconView: View? = null
    val iconImageUrl: String? = null
    val mainImageUrl: String? = null
    val mainImageWidth = 0
    val mainImageHeight = 0
    val adChoiceIconUrl: String? = null
    val adLogo: Bitmap? = null

    fun getAdMediaView(parent: ViewGroup?): View? = null
}

class NativeAd(private val adInfo: ATAdInfo) {
    /**
     * Fixed false in this stub, whereas TopOn sets it for each ad from the network that filled it.
     */
    val isNativeExpress = false
    /**
     * Every ad carries the same fixed text here, while TopOn fills the material from the network's
     * own ad.
     */
    val adMaterial = ATNativeMaterial("广告", "这是一条测试广告", "查看详情", "TopOn")
    private var eventListener: ATNativeEventListener? = null
    private var dislikeListener: ATNativeDislikeListener? = null

    fun setNativeEventListener(l: ATNativeEventListener?) {
        eventListener = l
    }

    fun setDislikeCallbackListener(l: ATNativeDislikeListener?) {
        dislikeListener = l
    }

    fun renderAdContainer(adView: ATNativeAdView?, selfRenderView: View?) {
        adView?.removeAllViews()
        selfRenderView ?: return
        (selfRenderView.parent as? ViewGroup)?.removeView(selfRenderView)
        adView?.addView(selfRenderView)
    }

    /** Wires the close view to the dislike listener and reports the impression. */
    fun prepare(adView: ATNativeAdView?, info: ATNativePrepareInfo?) {
        info?.closeView?.setOnClickListener { dislikeListener?.onAdCloseButtonClick(adView, adInfo) }
        ATSDK.post { eventListener?.onAdImpressed(adView, adInfo) }
    }

    fun destory() {
        eventListener = null
        dislikeListener = null
    }
}

/** Keeps one loaded ad; reading nativeAd takes it out. */
class ATNative(context: Context, private val placementId: String?, private var listener: ATNativeNetworkListener?) {
    private var cached: NativeAd? = null
    val nativeAd: NativeAd?
        get() = cached.also { cached = null }

    fun setAdListener(l: ATNativeNetworkListener?) {
        listener = l
    }

    /**
     * The map is ignored in this stub, whereas TopOn passes it along with the next ad request.
     */
    fun setLocalExtra(extra: Map<String, Any>) {}

    fun makeAdRequest() {
        ATSDK.answer(placementId, {
            cached = NativeAd(ATAdInfo(placementId))
            listener?.onNativeAdLoaded()
        }) { listener?.onNativeAdLoadFail(it) }
    }
}
