// Stand-in for the TopOn ad SDK (not served on any reachable registry): only the members this app
// calls. Without an ad network every load reports no fill, later on the main thread.
package com.anythink.core.api

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log

object ATSDK {
    private val handler by lazy { Handler(Looper.getMainLooper()) }
    private var testFill = false
    private var logDebug = false

    @JvmStatic
    fun init(context: Context, appId: String?, appKey: String?) {
        if (logDebug) Log.d("anythink", "init appId=$appId")
    }

    @JvmStatic
    fun setNetworkLogDebug(debug: Boolean) {
        logDebug = debug
    }

    /** For tests only: while on, every load with a placement id fills. Off by default. */
    @JvmStatic
    fun setTestFill(fill: Boolean) {
        testFill = fill
    }

    fun post(action: () -> Unit) {
        handler.post { action() }
    }

    /** Answers a load on the main thread: filled only in test fill mode, else no fill. */
    fun answer(placementId: String?, loaded: () -> Unit, failed: (AdError) -> Unit) {
        val filled = testFill && !placementId.isNullOrEmpty()
        if (logDebug) Log.d("anythink", "load $placementId filled=$filled")
        post { if (filled) loaded() else failed(AdError("4001", "No Fill, placementId: $placementId")) }
    }
}

class AdError(private val code: String, private val desc: String) {
    val fullErrorInfo: String
        get() = "code:[ $code ]desc:[ $desc ]"
}

data class ATAdInfo(val topOnPlacementId: String?)

open class ATNetworkConfirmInfo
