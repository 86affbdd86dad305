/*
 * Inflates dialog_popup_config and routes its three buttons to a listener set after construction.
 */
package com.sy.module_ad_switch_manager.dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import com.sy.module_ad_switch_manager.R
import com.sy.module_ad_switch_manager.listener.OnPopupClickButtonListener

/**
 * The pay choice: cancel, watch an ad, or become VIP. Each button only tells the listener.
 */
class PopupConfigDialog(context: Context) : Dialog(context) {
    /**
     * Null until set, so taps before setOnPopupClickButtonListener do nothing.
     */
    private var listener: OnPopupClickButtonListener? = null

    init {
        setContentView(R.layout.dialog_popup_config)
        // A button missing from the layout is skipped by the safe call. No button dismisses the
        // dialog itself.
        findViewById<View>(R.id.btn_cancel)?.setOnClickListener { listener?.onCancelClick() }
        findViewById<View>(R.id.btn_ad)?.setOnClickListener { listener?.onAdClick() }
        findViewById<View>(R.id.btn_vip)?.setOnClickListener { listener?.onVipClick() }
    }

    fun setOnPopupClickButtonListener(listener: OnPopupClickButtonListener) {
        this.listener = listener
    }
}
