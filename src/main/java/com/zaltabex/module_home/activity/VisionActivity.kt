/*
 * Entry screen for the eyesight test that forwards to eye selection in VisionEyesActivity and then
 * closes itself.
 */
package com.zaltabex.module_home.activity

import android.content.Intent
import com.zaltabex.libbasecoreui.baseswitch.PublicFunction
import com.zaltabex.libbasecoreui.utils.MyStatusBarUtils
import com.zaltabex.libbasecoreui.viewmodel.BaseViewModel2
import com.zaltabex.libbasecoreui.viewmodel.BaseViewModelActivity2
import com.zaltabex.module_home.databinding.ActivityVisionBinding

class VisionActivity : BaseViewModelActivity2<BaseViewModel2, ActivityVisionBinding>() {
    override fun createViewModel(): BaseViewModel2 {
        return BaseViewModel2()
    }

    override fun createViewBinding(): ActivityVisionBinding {
        return ActivityVisionBinding.inflate(layoutInflater)
    }

    override fun initView() {
        MyStatusBarUtils.setStatusBar(this,"#00FFFFFF")
        binding.ivBack.setOnClickListener { finish() }
        binding.btnnext.setOnClickListener {
            // Navigation depends on PublicFunction.checkCanUsedByPosition(1, true). When it
            // returns false, the click does nothing further here and this screen stays open.
            if (PublicFunction.checkCanUsedByPosition(1, true)) {
                startActivity(Intent(this,VisionEyesActivity::class.java))
                // Finishing here means pressing back from the eye selection screen skips this
                // intro.
                finish()
            }
        }
    }
}
