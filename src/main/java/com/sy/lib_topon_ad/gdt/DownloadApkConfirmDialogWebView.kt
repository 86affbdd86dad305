/*
 * Builds its layout in code: a WebView above a row of two equal-width buttons, cancel then
 * confirm. The cancel button and Back both go through cancel, so callBack hears onCancel once
 * through the cancel listener either way. Confirm reports onConfirm and then dismisses, which does
 * not fire the cancel listener.
 */
package com.sy.lib_topon_ad.gdt

import android.app.Dialog
import android.content.Context
import android.widget.Button
import android.widget.LinearLayout
import android.webkit.WebView
import com.anythink.network.gdt.DownloadConfirmCallBack

/**
 * GDT's second confirmation before a download: shows the app-info page at url and passes the
 * user's confirm or cancel (buttons or Back) to callBack.
 */
class DownloadApkConfirmDialogWebView(
    context: Context,
    url: String?,
    private val callBack: DownloadConfirmCallBack?,
) : Dialog(context) {

    init {
        val webView = WebView(context)
        webView.loadUrl(url ?: "")
        val cancelButton = Button(context).apply { text = "取消" }
        val confirmButton = Button(context).apply { text = "确认下载" }
        val buttons = LinearLayout(context).apply {
            addView(cancelButton, LinearLayout.LayoutParams(0, -2, 1f))
            addView(confirmButton, LinearLayout.LayoutParams(0, -2, 1f))
        }
        setContentView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            // The page is 60% of the screen height, so 2400 px gives 1440 px, and the button row
            // wraps its content below.
            addView(webView, LinearLayout.LayoutParams(-1, (context.resources.displayMetrics.heightPixels * 0.6).toInt()))
            addView(buttons, LinearLayout.LayoutParams(-1, -2))
        })
        setOnCancelListener { callBack?.onCancel() }
        cancelButton.setOnClickListener { cancel() }
        confirmButton.setOnClickListener {
            callBack?.onConfirm()
            dismiss()
        }
    }
}
