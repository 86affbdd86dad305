/*
 * Lets the user pick which eye to test before continuing. Tapping either eye image records the
 * pick in type and swaps both images so the selected side looks different. The next button will
 * not go on until a pick exists, then hands it to VisionChoiceActivity.
 */
package com.zaltabex.module_home.activity

import android.content.Intent
import com.blankj.utilcode.util.ToastUtils
import com.zaltabex.libbasecoreui.utils.MyStatusBarUtils
import com.zaltabex.libbasecoreui.viewmodel.BaseViewModel2
import com.zaltabex.libbasecoreui.viewmodel.BaseViewModelActivity2
import com.zaltabex.module_home.R
import com.zaltabex.module_home.databinding.ActivityVisionEyesBinding

class VisionEyesActivity : BaseViewModelActivity2<BaseViewModel2, ActivityVisionEyesBinding>() {
    /**
     * 0 means no eye picked yet, 1 the left image and 2 the right image; taps can change it any
     * number of times before next is pressed.
     */
    private var type = 0
    override fun createViewModel(): BaseViewModel2 {
        return BaseViewModel2()
    }

    override fun createViewBinding(): ActivityVisionEyesBinding {
        return ActivityVisionEyesBinding.inflate(layoutInflater)
    }

    override fun initView() {
        MyStatusBarUtils.setStatusBar(this,"#00FFFFFF")
        binding.ivBack.setOnClickListener { finish() }
        binding.imageLeft.setOnClickListener {
            type = 1
            binding.imageLeft.setImageResource(R.mipmap.btn_zuozhengyan)
            binding.imageRight.setImageResource(R.mipmap.btn_youbiyan)
        }
        binding.imageRight.setOnClickListener {
            type = 2
            binding.imageLeft.setImageResource(R.mipmap.btn_zuobiyan)
            binding.imageRight.setImageResource(R.mipmap.btn_youzhengyan)
        }
        binding.btnnext.setOnClickListener {
            // A value of 0 means neither image was tapped, so a toast asks for a choice and the
            // screen stays open.
            if(type == 0){
                ToastUtils.showShort("请先选择测试左眼或者右眼")
            }else{
                // The chosen 1 or 2 is passed as the Int extra "type".
                startActivity(Intent(this,VisionChoiceActivity::class.java).putExtra("type",type))
                finish()
            }
        }
    }
}
