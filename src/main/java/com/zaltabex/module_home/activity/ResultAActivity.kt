/*
 * Shows the result of a single-answer astigmatism check. It reads the letter passed in the
 * "choice" extra, picks a verdict text and illustration for that letter, and fills two detail
 * views with fixed explanatory text.
 */
package com.zaltabex.module_home.activity

import com.zaltabex.libbasecoreui.utils.MyStatusBarUtils
import com.zaltabex.libbasecoreui.viewmodel.BaseViewModel2
import com.zaltabex.libbasecoreui.viewmodel.BaseViewModelActivity2
import com.zaltabex.module_home.R
import com.zaltabex.module_home.databinding.ActivityResultABinding

class ResultAActivity : BaseViewModelActivity2<BaseViewModel2, ActivityResultABinding>() {
    /**
     * Fixed general explanation, shown in tvDetails for every choice.
     */
    private var result = "散光是一种常见的屈光异常表现，角膜弯曲度不匀导致光线不能聚集于同一焦点，因此看东西时会有重影的现象。\n" +
            "有散光的人喜欢眯着眼晴看东西，会造成视觉疲劳、散光的度数加深。因此，如果出现散光症状，一定要到医院检查矫正。"
    /**
     * Fixed numbered symptom list, shown in tvDetail for every choice.
     */
    private var symptom = "1. 视力减退：散光眼远离视网膜焦线方向的视标颜色变淡,边缘发虚不清，不容易辦认，故而导致视力下降。\n" +
            "2.看东西模糊不清：患者会有习惯性眯眼，看东西时常皱眉，以使物体看的更清晰。\n" +
            "3，眼睛疲劳：看某件东西久了之后会感觉视疲劳，物体也开始变得模糊，需要闭眼休息一会才能继续看清楚。\n" +
            "4. 不正常的头位和眼位：双眼伴有斜轴高度不对称散光者，为了看得更清楚，往往采取倾斜头位而导致斜视。"
    private lateinit var choice : String
    override fun createViewModel(): BaseViewModel2 {
        return BaseViewModel2()
    }

    override fun createViewBinding(): ActivityResultABinding {
        return ActivityResultABinding.inflate(layoutInflater)
    }

    override fun initView() {
        MyStatusBarUtils.setStatusBar(this, "#00FFFFFF")
        // A missing extra becomes the string "null" through Kotlin's nullable toString, so choice
        // is never null and textchoice shows that text.
        choice = intent.getStringExtra("choice").toString()
        binding.ivBack.setOnClickListener { finish() }
        binding.textchoice.setText(choice)
        // Only "A" and "B" get their own verdicts; any other value, including "null", falls
        // through to the "very likely astigmatism" branch.
        if(choice == "A"){
            binding.tvresult.text = "恭喜你！视力正常"
            binding.imgchoice.setImageResource(R.mipmap.img_sm_01)
        }else if(choice == "B"){
            binding.tvresult.text = "可能有散光"
            binding.imgchoice.setImageResource(R.mipmap.img_sm_02)
        }else{
            binding.tvresult.text = "很有可能有散光"
            binding.imgchoice.setImageResource(R.mipmap.img_sm_03)
        }
        binding.tvDetails.text = result
        binding.tvDetail.text = symptom
    }
}
