/*
 * Shows the left and right eye scores passed as string extras, estimates myopia from the worse of
 * the two, and moves on to BlindnessActivity.
 */
package com.zaltabex.module_home.activity

import android.content.Intent
import android.graphics.Color
import android.view.View
import com.zaltabex.libbasecoreui.utils.MyStatusBarUtils
import com.zaltabex.libbasecoreui.viewmodel.BaseViewModel2
import com.zaltabex.libbasecoreui.viewmodel.BaseViewModelActivity2
import com.zaltabex.module_home.databinding.ActivityVisionResultBinding

class VisionResultActivity : BaseViewModelActivity2<BaseViewModel2, ActivityVisionResultBinding>() {
    private lateinit var lefteye : String
    private lateinit var righteye : String
    override fun createViewModel(): BaseViewModel2 {
        return BaseViewModel2()
    }

    override fun createViewBinding(): ActivityVisionResultBinding {
        return ActivityVisionResultBinding.inflate(layoutInflater)
    }

    override fun initView() {
        MyStatusBarUtils.setStatusBar(this,"#00FFFFFF")
        binding.ivBack.setOnClickListener { finish() }
        // Both extras must be numeric text. A missing one becomes "null", and toFloat below throws
        // NumberFormatException for it or for any other non-number.
        lefteye = intent.getStringExtra("left").toString()
        righteye = intent.getStringExtra("right").toString()
        binding.tvleft.text = lefteye
        binding.tvright.text = righteye
        // Thresholds are checked from worst upward. For example, left 5.0 and right 4.6 fail the
        // 4.5 test but fall under 4.8, giving the 200-degree estimate.
        if(lefteye.toFloat() < 4.5 || righteye.toFloat() < 4.5){
            binding.yugu.text = "预估近视度数400度以上"
        }else if(lefteye.toFloat() < 4.8 || righteye.toFloat() < 4.8){
            binding.yugu.text = "预估近视度数200度以上"
        }else{
            // Only the healthy branch recolours the text and hides the jinshi view; the other
            // branches leave both as the layout set them.
            binding.yugu.setTextColor(Color.parseColor("#35EE3D"))
            binding.yugu.text = "您是健康的"
            binding.jinshi.visibility = View.GONE
        }
        binding.btnnext.setOnClickListener {
            startActivity(Intent(this,BlindnessActivity::class.java))
            finish()
        }
    }
}
