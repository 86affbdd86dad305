/*
 * Loads and shows a native feed ad through the ATNative SDK inside a FrameLayout that the caller
 * supplies, and ties its cleanup to the activity's lifecycle. Callers use loadFlowAd. If no ad is
 * cached yet, it sets autoShow and calls preLoad, and the network listener renders the ad when it
 * arrives. If an ad is cached, loadFlowAd rebuilds the container and renders it straight away.
 * renderAdView either uses template rendering or fills the shared self-render layout through
 * bindSelfRenderView. Each impression calls preLoad so the next ad is fetched early, and
 * ON_DESTROY releases the SDK objects and views.
 */
package com.sy.lib_topon_ad.flow

import android.content.Context
import android.content.res.Resources
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.AdError
import com.anythink.nativead.api.ATNative
import com.anythink.nativead.api.ATNativeAdView
import com.anythink.nativead.api.ATNativeDislikeListener
import com.anythink.nativead.api.ATNativeEventListener
import com.anythink.nativead.api.ATNativeImageView
import com.anythink.nativead.api.ATNativeMaterial
import com.anythink.nativead.api.ATNativeNetworkListener
import com.anythink.nativead.api.ATNativePrepareInfo
import com.anythink.nativead.api.NativeAd
import com.sy.lib_base_ad.AdErrorEnum
import com.sy.lib_base_ad.IAdListener
import com.sy.lib_topon_ad.log
import com.sy.lib_topon_ad.databinding.FlowRenderViewBinding
import java.util.ArrayList

/**
 * Registers itself as a lifecycle observer on construction, so one instance serves one activity
 * and one container until that activity is destroyed.
 */
class AdFlowManager(val activity: FragmentActivity, private val flowContainer: FrameLayout, private val flowId: String?, private val tag: String) :
    LifecycleEventObserver {

    companion object {
        /**
         * The 1024:600 ratio gives the main image height whenever the ad material does not report
         * a landscape size.
         */
        private const val MAIN_IMAGE_WIDTH = 1024
        private const val MAIN_IMAGE_HEIGHT = 600
    }

    /**
     * Receives load errors and close events; it is never told about a successful load.
     */
    var adListener: IAdListener? = null
    /**
     * Created lazily by preLoad and cleared by releaseAd, so after a release the next preLoad
     * builds a new request object.
     */
    var atNative: ATNative? = null
        private set
    /**
     * Wraps the ad inside flowContainer; it is created once by initFlowview and reused until
     * releaseAd clears it.
     */
    var flowView: ATNativeAdView? = null
        private set
    private val logTag = "信息流广告"

    init {
        activity.lifecycle.addObserver(this)
    }

    /**
     * A single inflated layout is reused for every self-rendered ad, and bindSelfRenderView
     * rewrites its child views each time.
     */
    private val viewBinding: FlowRenderViewBinding by lazy {
        //绑定自渲染的内容
        FlowRenderViewBinding.inflate(activity.layoutInflater)
    }

    /**
     * A single prepare-info object is shared by every self-rendered ad; bindSelfRenderView fills
     * in its views before prepare is called.
     */
    private val nativePrepareInfo: ATNativePrepareInfo by lazy {
        ATNativePrepareInfo()
    }

    /**
     * Marks that a caller is waiting for the current request. Both load callbacks reset it, so the
     * preloads started by impressions only cache an ad and do not render it.
     */
    var autoShow = false
    private val aTNativeNetworkListener = object : ATNativeNetworkListener {
        override fun onNativeAdLoaded() {
            log("lib_top-on_ad", "onNativeAdLoaded: ${logTag}加载完成")
            // Renders only when loadFlowAd started this request; otherwise the loaded ad stays
            // cached for the next loadFlowAd call.
            if (autoShow) {
                autoShow = false
                atNative?.nativeAd?.let {
                    it.setNativeEventListener(eventListener)
                    renderAdView(it)
                }
            }
        }

        override fun onNativeAdLoadFail(adError: AdError?) {
            log("lib_top-on_ad", "onNativeAdLoadFail: ${logTag}加载失败${adError?.fullErrorInfo}")
            // Failures of background preloads are only logged, and the listener hears about a
            // failure only when a caller is waiting.
            if (autoShow) {
                autoShow = false
                adListener?.onAdLoadError("${logTag}加载失败${adError?.fullErrorInfo}")
                // Both error overloads are called, so an implementer that handles both will see
                // each failure twice.
                adListener?.onAdLoadError(AdErrorEnum.AD_ERROR, "${logTag}加载失败${adError?.fullErrorInfo}")
            }
        }
    }

    private val dislikeListener = object : ATNativeDislikeListener() {
        override fun onAdCloseButtonClick(adView: ATNativeAdView?, adInfo: ATAdInfo?) {
            log("lib_top-on_ad", "onAdCloseButtonClick: ${logTag}关闭")
            // Closing clears the whole container, including flowView, and the next loadFlowAd adds
            // flowView back.
            flowContainer.removeAllViews()
            adListener?.onAdClose()
        }
    }

    private val eventListener = object : ATNativeEventListener {
        override fun onAdImpressed(nativeAdView: ATNativeAdView?, adInfo: ATAdInfo?) {
            log("lib_top-on_ad", "onAdImpressed: ${logTag}====>${adInfo}")
            // Starts fetching the next ad as soon as this one is seen, so a later loadFlowAd can
            // take the path that shows a cached ad.
            preLoad()
        }

        override fun onAdClicked(nativeAdView: ATNativeAdView?, adInfo: ATAdInfo?) {
            log("lib_top-on_ad", "onAdClicked: ${logTag}点击")
        }

        override fun onAdVideoStart(nativeAdView: ATNativeAdView?) {
            log("lib_top-on_ad", "onAdVideoStart: ${logTag}视频开始")
        }

        override fun onAdVideoEnd(nativeAdView: ATNativeAdView?) {
            log("lib_top-on_ad", "onAdVideoEnd: ${logTag}视频结束")
        }

        override fun onAdVideoProgress(nativeAdView: ATNativeAdView?, progress: Int) {
            log("lib_top-on_ad", "onAdVideoProgress: ${logTag}视频播放进度:$progress")
        }
    }


    private fun renderAdView(nativeAd: NativeAd) {

        // Template ads draw their own content, so no self-render root and no prepare info are
        // passed; the dislike listener is attached before rendering so the close button works.
        if (nativeAd.isNativeExpress) {//模板渲染
            nativeAd.setDislikeCallbackListener(dislikeListener)
            nativeAd.renderAdContainer(flowView, null)
            nativeAd.setDislikeCallbackListener(dislikeListener)
            nativeAd.prepare(flowView, null)
        } else {
            // The views must be bound and nativePrepareInfo filled before prepare, which registers
            // those views for clicks and the close action.
            bindSelfRenderView(activity, nativeAd.adMaterial, nativePrepareInfo) //自渲染
            nativeAd.setDislikeCallbackListener(dislikeListener)
            nativeAd.renderAdContainer(flowView, viewBinding.root)
            nativeAd.prepare(flowView, nativePrepareInfo)
        }
    }

    fun preLoad() {
        if (atNative == null) {
            // The request object is created once, and its size hints are read at that moment.
            val anative = ATNative(activity, flowId, aTNativeNetworkListener)
            initFlowview()
            val settings = HashMap<String, Any>()
            // These are the container's measured pixel sizes, which are 0 if preLoad runs before
            // the container has been laid out.
            settings["key_width"] = flowContainer.width
            settings["key_height"] = flowContainer.height
            settings["tt_image_height"] = 0//ttAd 自渲染图片高度
            settings["gdtad_height"] = ViewGroup.LayoutParams.WRAP_CONTENT//gdt AD 图片高度
            anative.setLocalExtra(settings)
            atNative = anative
        }
        // After the branch above atNative is set, so the assertion holds. A request is sent on
        // every call, including calls from onAdImpressed.
        atNative!!.makeAdRequest()
    }

    fun loadFlowAd() {
        // If atNative is null, nativeAd is null as well, so that case falls through to the
        // first-load branch.
        atNative?.nativeAd.let { nativeAd ->
            if (nativeAd != null) {
                log("lib_top-on_ad", "loadFlowAd: 再次加载$logTag")
                atNative?.setAdListener(aTNativeNetworkListener)
                nativeAd.setNativeEventListener(eventListener)
                // Clearing the container removes flowView too. initFlowview returns early when
                // flowView already exists, so flowView is added back further down.
                flowContainer.removeAllViews()
                initFlowview()
                // flowView must have no parent before addView, or the framework throws. This step
                // detaches it when initFlowview has just added it to the container.
                if (flowView?.parent is ViewGroup) {
                    val parent = flowView?.parent as? ViewGroup
                    parent?.removeAllViews()
                }
                nativeAd.setDislikeCallbackListener(dislikeListener)
                flowContainer.addView(flowView)
                renderAdView(nativeAd)

            } else {
                //第一次加载
                log("lib_top-on_ad", "loadFlowAd: 首次加载$logTag")
                // Sets the flag before the request so that onNativeAdLoaded or onNativeAdLoadFail
                // acts for this caller.
                autoShow = true
                preLoad()
            }
        }
    }

    private fun initFlowview() {
        // Once flowView exists this does nothing, so the view keeps the size it was given when it
        // was first built.
        if (flowView != null) return
        val nativeAdView = ATNativeAdView(activity)
        val layoutParams = flowContainer.layoutParams
        // Copies the container's declared width and height, which may be MATCH_PARENT or
        // WRAP_CONTENT values, so the container must already have layout params.
        nativeAdView.layoutParams = FrameLayout.LayoutParams(layoutParams.width, layoutParams.height)
        flowContainer.removeAllViews()
        flowContainer.addView(nativeAdView)
        this.flowView = nativeAdView
        //初始化广告容器
    }

    fun releaseAd() {
        // Destroys the cached ad and the view and nulls both, so the next preLoad and loadFlowAd
        // rebuild everything from scratch.
        atNative?.nativeAd?.destory()
        atNative = null
        flowView?.destory()
        flowView = null
        flowContainer.removeAllViews()
    }

    // 自渲染 绑定显示方式
    private fun bindSelfRenderView(
        context: Context,
        adMaterial: ATNativeMaterial,
        nativePrepareInfo: ATNativePrepareInfo
    ) {

        val title: TextView = viewBinding.nativeAdTitle
        val desc: TextView = viewBinding.nativeAdDesc
        val cta: TextView = viewBinding.nativeAdInstallBtn
        val adSource: TextView = viewBinding.nativeAdFrom
        val iconView: FrameLayout = viewBinding.nativeAdImage
        val mainImgView: FrameLayout = viewBinding.nativeAdContentImageArea
        val adLogoView: ATNativeImageView = viewBinding.nativeAdLogo
        val closeView: ImageView = viewBinding.nativeAdClose
        val clickViewList = ArrayList<View>()

        // Each text field is shown and made clickable only when the material supplies text;
        // otherwise it is hidden with GONE so it takes no space.
        if (!TextUtils.isEmpty(adMaterial.title)) {

            title.text = adMaterial.title
            nativePrepareInfo.titleView = title
            clickViewList.add(title)
            title.visibility = View.VISIBLE
        } else title.visibility = View.GONE


        if (!TextUtils.isEmpty(adMaterial.descriptionText)) {

            desc.text = adMaterial.descriptionText
            nativePrepareInfo.descView = desc
            clickViewList.add(desc)
            desc.visibility = View.VISIBLE
        } else desc.visibility = View.GONE


        val iconViewMaterial = adMaterial.adIconView
        val iconUrl = adMaterial.iconImageUrl
        // Clears the icon left by the previous ad before adding this one.
        iconView.removeAllViews()
        val iconImageView = ATNativeImageView(context)
        // A view supplied by the SDK takes priority over loading the icon from its URL.
        if (iconViewMaterial != null) {

            iconView.addView(iconViewMaterial)
            nativePrepareInfo.iconView = iconViewMaterial
            clickViewList.add(iconViewMaterial)
            iconView.visibility = View.VISIBLE
        } else if (!TextUtils.isEmpty(iconUrl)) {

            iconView.addView(iconImageView)
            iconImageView.setImage(iconUrl!!)
            nativePrepareInfo.iconView = iconImageView
            clickViewList.add(iconImageView)
            iconView.visibility = View.VISIBLE
        } else iconView.visibility = View.INVISIBLE


        if (!TextUtils.isEmpty(adMaterial.callToActionText)) {
            cta.text = adMaterial.callToActionText
            nativePrepareInfo.ctaView = cta
            clickViewList.add(cta)
            cta.visibility = View.VISIBLE
        } else cta.visibility = View.GONE


        val adMediaView = adMaterial.getAdMediaView(mainImgView)
        val mainImageHeight = adMaterial.mainImageHeight
        val mainImageWidth = adMaterial.mainImageWidth
        // The target width is the screen width in pixels minus 10dp; for example, on a 1080px
        // screen at density 3 this gives 1080 - 30 = 1050.
        val width = context.resources.displayMetrics.widthPixels - TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 10f, Resources.getSystem()
                .displayMetrics
        ).toInt()
        val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Only landscape images keep their own ratio. For 1280x720 and width 1050, height =
        // 720*1050/1280 = 590 with integer division; square, portrait or unknown sizes use
        // 1050*600/1024 = 615.
        if (mainImageWidth > 0 && mainImageHeight > 0 && mainImageWidth > mainImageHeight) {
            val height = mainImageHeight * width / mainImageWidth
            params.width = width
            params.height = height
        } else {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            params.height = width * MAIN_IMAGE_HEIGHT / MAIN_IMAGE_WIDTH
        }
        mainImgView.removeAllViews()
        // A media view from the SDK takes priority over a static main image; with neither, the
        // area is hidden.
        if (adMediaView != null) {

            // The media view may still belong to an earlier parent, and adding it while it has one
            // would throw.
            if (adMediaView.parent != null) {
                (adMediaView.parent as ViewGroup).removeView(adMediaView)
            }
            params.gravity = Gravity.CENTER
            adMediaView.layoutParams = params
            mainImgView.addView(adMediaView, params)
            clickViewList.add(adMediaView)
            mainImgView.visibility = View.VISIBLE
        } else if (!TextUtils.isEmpty(adMaterial.mainImageUrl)) {

            val videoImageView = ATNativeImageView(context)
            videoImageView.setImage(adMaterial.mainImageUrl!!)
            videoImageView.layoutParams = params
            mainImgView.addView(videoImageView, params)
            nativePrepareInfo.mainImageView = videoImageView
            clickViewList.add(videoImageView)
            mainImgView.visibility = View.VISIBLE
        } else {
            mainImgView.removeAllViews()
            mainImgView.visibility = View.GONE
        }


        val adChoiceUrl = adMaterial.adChoiceIconUrl
        val adLogo = adMaterial.adLogo
        // The AdChoices URL is preferred; a bitmap logo is only shown, not registered as
        // adLogoView.
        if (!TextUtils.isEmpty(adChoiceUrl)) {

            adLogoView.setImage(adChoiceUrl!!)
            nativePrepareInfo.adLogoView = adLogoView
            adLogoView.visibility = View.VISIBLE
        } else if (adLogo != null) {

            adLogoView.setImageBitmap(adLogo)
            adLogoView.visibility = View.VISIBLE
        } else {

            adLogoView.setImageBitmap(null)
            adLogoView.visibility = View.GONE
        }


        if (!TextUtils.isEmpty(adMaterial.adFrom)) {

            adSource.text = adMaterial.adFrom
            adSource.visibility = View.VISIBLE
        } else adSource.visibility = View.GONE

        // The source view is registered even when it is hidden because adFrom is empty.
        nativePrepareInfo.adFromView = adSource
        // The AdChoices badge is placed at 40dp by 10dp in the bottom-end corner.
        val choiceParams = FrameLayout.LayoutParams(
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 40f, Resources.getSystem()
                    .displayMetrics
            ).toInt(),
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 10f, Resources.getSystem()
                    .displayMetrics
            ).toInt()
        )
        choiceParams.gravity = Gravity.BOTTOM or Gravity.END
        nativePrepareInfo.choiceViewLayoutParams = choiceParams
        nativePrepareInfo.closeView = closeView
        nativePrepareInfo.clickViewList = clickViewList

    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            log("lib_top-on_ad", "onStateChanged: ${logTag}ON_DESTROY")
            releaseAd()
            // The entry is removed only if the map still points to this same instance, so a newer
            // manager stored under the same tag stays in place.
            if (flowManagerMap[tag] === this) flowManagerMap.remove(tag)
            // Unregisters after releasing, so this instance gets no further lifecycle events.
            activity.lifecycle.removeObserver(this)
        }
    }
}
