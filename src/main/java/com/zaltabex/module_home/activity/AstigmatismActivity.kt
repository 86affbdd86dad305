/*
 * Shows an intro screen with a back icon and a next button. Next opens AstigmatismChoiceActivity
 * only when PublicFunction.checkCanUsedByPosition(1, true) returns true, and then finishes this
 * screen.
 */
package com.zaltabex.module_home.activity

import android.content.Intent
import com.zaltabex.libbasecoreui.baseswitch.PublicFunction
import com.zaltabex.libbasecoreui.utils.MyStatusBarUtils
import com.zaltabex.libbasecoreui.viewmodel.BaseViewModel2
import com.zaltabex.libbasecoreui.viewmodel.BaseViewModelActivity2
import com.zaltabex.module_home.databinding.ActivityAstigmatismBinding

class AstigmatismActivity:BaseViewModelActivity2<BaseViewModel2,ActivityAstigmatismBinding>() {
    override fun createViewModel(): BaseViewModel2 {
        return BaseViewModel2()
    }

    override fun createViewBinding(): ActivityAstigmatismBinding {
        return ActivityAstigmatismBinding.inflate(layoutInflater)
    }

    override fun initView() {
        // The colour string's alpha byte is 00, so the status bar is fully transparent over the
        // layout.
        MyStatusBarUtils.setStatusBar(this, "#00FFFFFF")
        binding.ivBack.setOnClickListener { finish() }
        binding.btnnext.setOnClickListener {
            // If the check returns false, the tap does nothing and the intro stays open.
            if (PublicFunction.checkCanUsedByPosition(1, true)){
                startActivity(Intent(this,AstigmatismChoiceActivity::class.java))
                // Finishing after the start means Back from the choice screen does not return to
                // this intro.
                this.finish()
            }
        }
    }
}
