/*
 * Drives one TopOn banner inside a given container. loadBannerAd builds an ATBannerView on its
 * first call and then reuses that view, attaching the shared eventListener before each loadAd. The
 * listener passes load failures, shows and closes on to the IAdListener, and for GDT downloads it
 * opens a confirmation dialog. The lifecycle observer added in init lets onStateChanged run
 * releaseAd and undo its own registration when the activity reaches ON_DESTROY.
 */
package com.sy.lib_topon_ad.banner

import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.anythink.banner.api.ATBannerExListener
import com.anythink.banner.api.ATBannerView
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.ATNetworkConfirmInfo
import com.anythink.core.api.AdError
import com.anythink.network.gdt.GDTDownloadFirmInfo
import com.sy.lib_base_ad.AdErrorEnum
import com.sy.lib_base_ad.IAdListener
import com.sy.lib_topon_ad.gdt.DownloadApkConfirmDialogWebView
import com.sy.lib_topon_ad.log

/**
 * Banner holder for one tag. It watches the activity lifecycle and, on ON_DESTROY, releases the
 * view and drops its entry from bannerManagerMap if a later activity has not taken the tag.
 */
class AdBannerManager(
    val activity: FragmentActivity,
    private val bannerContainer: FrameLayout,
    private val bannerId: String?,
    private val adListener: IAdListener?,
    private val tag: String?,
) : LifecycleEventObserver {
    private val logTag: String = "banner广告"
    /**
     * Null until loadBannerAd first creates a view, and null again after releaseAd. While it is
     * non-null, every load reuses this same view.
     */
    var bannerView: ATBannerView? = null
        private set

    init {
        // Registered at construction, so every manager stays bound to its activity until
        // onStateChanged removes it on ON_DESTROY.
        activity.lifecycle.addObserver(this)
    }

    /**
     * One listener object serves every load, so attaching it again in the reuse branch swaps in
     * the same instance.
     */
    private val eventListener = object : ATBannerExListener {
        override fun onDownloadConfirm(
            p0: Context?,
            p1: ATAdInfo?,
            p2: ATNetworkConfirmInfo?,
        ) {
            log("lib_top-on_ad", "onDownloadConfirm: ${logTag}下载二次弹窗")
            // GDT downloads need a secondary confirmation dialog
            if (p2 != null) {
                // A dialog opens only for GDT confirm info that comes with a non-null Context.
                // Confirmation requests from other networks are logged and nothing more happens.
                if (p2 is GDTDownloadFirmInfo) {
                    p0?.let {
                        val info = p2.appInfoUrl
                        val callBack = p2.confirmCallBack
                        DownloadApkConfirmDialogWebView(
                            it,
                            info,
                            callBack,
                        ).show()
                    }
                }
            }
        }

        override fun onDeeplinkCallback(p0: Boolean, p1: ATAdInfo?, p2: Boolean) {}

        override fun onBannerLoaded() {
            log("lib_top-on_ad", "onBannerLoaded: ${logTag}加载完成")
        }

        override fun onBannerFailed(p0: AdError?) {
            log("lib_top-on_ad", "onBannerFailed: ${logTag}加载失败${p0?.fullErrorInfo}")
            // Each failure is reported twice, once through the message-only overload and once
            // through the code-and-message overload.
            adListener?.onAdLoadError("${logTag}加载失败${p0?.fullErrorInfo}")
            adListener?.onAdLoadError(
                AdErrorEnum.AD_ERROR,
                "${logTag}加载失败${p0?.fullErrorInfo}",
            )
        }

        override fun onBannerClicked(p0: ATAdInfo?) {
            log("lib_top-on_ad", "onBannerClicked: ${logTag}点击")
        }

        override fun onBannerShow(p0: ATAdInfo?) {
            log("lib_top-on_ad", "onBannerShow: ${logTag}展示")
            adListener?.onAdShow()
        }

        override fun onBannerClose(p0: ATAdInfo?) {
            log("lib_top-on_ad", "onBannerClose: ${logTag}关闭")
            // The container is emptied but bannerView is kept, so a later loadBannerAd puts the
            // same view back.
            bannerContainer.removeAllViews()
            adListener?.onAdClose()
        }

        override fun onBannerAutoRefreshed(p0: ATAdInfo?) {
            log("lib_top-on_ad", "onBannerAutoRefreshed: ${logTag}自动刷新")
        }

        override fun onBannerAutoRefreshFail(p0: AdError?) {
            log("lib_top-on_ad", "onBannerAutoRefreshFail: ${logTag}自动刷新失败")
        }
    }

    fun loadBannerAd() {
        // Reuse path: the existing view is moved into the container again and told to load.
        if (bannerView != null) {
            log("lib_top-on_ad", "loadBannerAd: 再次加载${logTag}")
            bannerContainer.removeAllViews()
            // detach the existing banner from any previous parent before re-adding it
            if (bannerView?.parent is ViewGroup) {
                (bannerView?.parent as? ViewGroup)?.removeAllViews()
            }
            // Android's addView throws if the view still has a parent, which is why the view is
            // detached from any old parent first.
            bannerContainer.addView(bannerView!!)
            bannerView!!.setBannerAdListener(eventListener)
            bannerView!!.loadAd()
        } else {
            // The ID is checked only when a view must be created. On failure no view is stored, so
            // the next call checks again.
            if (bannerId.isNullOrEmpty()) {
                log("lib_top-on_ad", "loadBannerAd: ${logTag}ID为空，不加载${logTag}")
                adListener?.onAdLoadError("${logTag}ID为空，不加载${logTag}")
                adListener?.onAdLoadError(
                    AdErrorEnum.AD_ERROR,
                    "${logTag}ID为空，不加载${logTag}",
                )
                return
            }
            log("lib_top-on_ad", "loadBannerAd: 首次加载${logTag}")

            val atBannerView = ATBannerView(activity)
            // Copies the container's width and height as they are. For example, MATCH_PARENT (-1)
            // stays -1.
            atBannerView.layoutParams = FrameLayout.LayoutParams((bannerContainer.layoutParams.width),(bannerContainer.layoutParams.height))
            atBannerView.setPlacementId(bannerId)
            bannerContainer.removeAllViews()
            bannerContainer.addView(atBannerView)
            atBannerView.setBannerAdListener(eventListener)
            atBannerView.loadAd()
            // Set right after loadAd starts, so even if the load fails later, the next call takes
            // the reuse path.
            bannerView = atBannerView
        }
    }

    fun releaseAd() {
        bannerContainer.removeAllViews()
        bannerView?.destroy()
        // After this the next loadBannerAd would build a fresh view.
        bannerView = null
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            log("lib_top-on_ad", "onStateChanged: ${logTag}ON_DESTROY")
            releaseAd()

            // This is an identity check. If another activity has replaced the entry under this
            // tag, that newer manager is left in place.
            if (bannerManagerMap[tag] === this) bannerManagerMap.remove(tag)

            activity.lifecycle.removeObserver(this)
        }
    }
}
