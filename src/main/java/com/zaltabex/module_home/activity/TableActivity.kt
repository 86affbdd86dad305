/*
 * Static screen whose only behaviour is a transparent status bar and a back button that closes it;
 * all content comes from the ActivityTableBinding layout.
 */
package com.zaltabex.module_home.activity

import com.zaltabex.libbasecoreui.utils.MyStatusBarUtils
import com.zaltabex.libbasecoreui.viewmodel.BaseViewModel2
import com.zaltabex.libbasecoreui.viewmodel.BaseViewModelActivity2
import com.zaltabex.module_home.databinding.ActivityTableBinding

class TableActivity : BaseViewModelActivity2<BaseViewModel2, ActivityTableBinding>() {
    override fun createViewModel(): BaseViewModel2 {
        return BaseViewModel2()
    }

    override fun createViewBinding(): ActivityTableBinding {
        return ActivityTableBinding.inflate(layoutInflater)
    }

    override fun initView() {
        // #00FFFFFF has zero alpha, so the status bar colour is fully transparent.
        MyStatusBarUtils.setStatusBar(this,"#00FFFFFF")
        binding.ivBack.setOnClickListener { finish() }
    }
}
