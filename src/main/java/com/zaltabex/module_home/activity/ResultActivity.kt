/*
 * Shows the colour-vision test verdict and a fixed explanation of colour-blindness types, then
 * leads on to the astigmatism test. The verdict depends only on the integer "size" extra, and the
 * next button replaces this screen with AstigmatismActivity.
 */
package com.zaltabex.module_home.activity

import android.content.Intent
import com.zaltabex.libbasecoreui.utils.MyStatusBarUtils
import com.zaltabex.libbasecoreui.viewmodel.BaseViewModel2
import com.zaltabex.libbasecoreui.viewmodel.BaseViewModelActivity2
import com.zaltabex.module_home.databinding.ActivityResultBinding

class ResultActivity : BaseViewModelActivity2<BaseViewModel2, ActivityResultBinding>() {
    /**
     * Descriptions of each colour-blindness and colour-weakness type, shown unchanged whatever the
     * verdict.
     */
    private var sm = "全色盲：分辨不出任何的颜色，眼中看到的颜色只有黑白灰之分。不同的颜色在眼中表现出来的是明暗之分。《浪漫樱花》中郭富城饰演的色盲健身舞教练王锦胜就是这种类型。\n" +
            "红色盲：俗称的第一色盲。患者表现为不能准确分辨红色，对红色与深绿色、蓝色与紫红色以及紫色不能准确的分辨。会把绿色当作黄色，紫色看成蓝色，将绿色和蓝色视为白色。\n" +
            "绿色盲：第二色盲，患者表现为不能分辨淡绿色与深红色、紫色与青蓝色、紫红色与灰色，会把绿色视为灰色或暗黑色。医学上常把红色盲与绿色盲统称为红绿色盲。我们平常说的色盲一般指的就是红绿色盲。\n" +
            "蓝黄色盲：第三色盲。患者表现为对蓝黄色混淆不清，而对红、绿色分辨清晰，这种色盲较为少见。\n" +
            "全色弱：又称红绿蓝黄色弱。这类患者色觉障碍比全色盲程度要低，视力完全正常，，也不存在全色盲的其他并发症。具体表现为在物体颜色深且鲜明时则能够正常分辨;如果颜色浅而不饱和时则分辦困难，这种患者很少见。\n" +
            "部分色弱：分为红色弱（第一色弱）、绿色弱（第二色弱）和蓝黄色弱（第三色弱） 等几种，其中以红绿色弱最为多见，具体表现为患者对红、绿色感受力差，在光照条件不好时，患者辦色能力近于红绿色盲；但物质色深、鲜明且光照条件好时，其辨色能力接近正常。"

    override fun createViewModel(): BaseViewModel2 {
        return BaseViewModel2()
    }

    override fun createViewBinding(): ActivityResultBinding {
        return ActivityResultBinding.inflate(layoutInflater)
    }

    override fun initView() {
        MyStatusBarUtils.setStatusBar(this, "#00FFFFFF")
        binding.ivBack.setOnClickListener { finish() }
        // Only exactly 3 counts as normal. A missing extra defaults to 0, so it and any other
        // value, such as 2 or 4, give the possible colour-blindness message.
        if(intent.getIntExtra("size",0) == 3){
            binding.tvresult.text = "恭喜你！颜色识别正常"
        }else{
            binding.tvresult.text = "可能有色盲症状哦"
        }
        binding.tvDetails.text = sm
        binding.btnnext.setOnClickListener {
            startActivity(Intent(this,AstigmatismActivity::class.java))
            // Finishing removes this screen, so pressing back from the astigmatism test does not
            // return here.
            finish()
        }
    }
}
