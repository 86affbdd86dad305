/*
 * Offers three tappable rows, A, B and C. Each one starts ResultAActivity with its letter in the
 * "choice" extra and then finishes this screen, while the back icon only finishes it. No check
 * runs before launching, so any row tap always moves on.
 */
package com.zaltabex.module_home.activity

import android.content.Intent
import com.zaltabex.libbasecoreui.utils.MyStatusBarUtils
import com.zaltabex.libbasecoreui.viewmodel.BaseViewModel2
import com.zaltabex.libbasecoreui.viewmodel.BaseViewModelActivity2
import com.zaltabex.module_home.databinding.ActivityAstigmatismChoiceBinding

class AstigmatismChoiceActivity : BaseViewModelActivity2<BaseViewModel2, ActivityAstigmatismChoiceBinding>() {
    override fun createViewModel(): BaseViewModel2 {
        return BaseViewModel2()
    }

    override fun createViewBinding(): ActivityAstigmatismChoiceBinding {
        return ActivityAstigmatismChoiceBinding.inflate(layoutInflater)
    }

    override fun initView() {
        MyStatusBarUtils.setStatusBar(this, "#00FFFFFF")
        binding.ivBack.setOnClickListener { finish() }
        binding.relaA.setOnClickListener {
            // The key "choice" is what ResultAActivity has to read; the value is the row's letter
            // as a one-character String. Finishing here keeps this screen off the back stack after
            // a pick.
            startActivity(Intent(this,ResultAActivity::class.java).putExtra("choice","A"))
            this.finish()
        }
        binding.relaB.setOnClickListener {
            startActivity(Intent(this,ResultAActivity::class.java).putExtra("choice","B"))
            this.finish()
        }
        binding.relaC.setOnClickListener {
            startActivity(Intent(this,ResultAActivity::class.java).putExtra("choice","C"))
            this.finish()
        }
    }
}
