package com.zaltabex.module_home.activity

import android.content.Intent
import com.zaltabex.libbasecoreui.utils.MyStatusBarUtils
import com.zaltabex.libbasecoreui.viewmodel.BaseViewModel2
import com.zaltabex.libbasecoreui.viewmodel.BaseViewModelActivity2
import com.zaltabex.module_home.databinding.ActivityVisionChoiceBinding
import kotlin.math.pow
import kotlin.random.Random

/**
 * Tumbling-E test: the eye from the "type" extra (1 left, 2 right) first, then the other. Each
 * right answer moves one level up the 5-point scale; a wrong answer or 看不清 ends that eye at the
 * last level passed.
 */
class VisionChoiceActivity : BaseViewModelActivity2<BaseViewModel2, ActivityVisionChoiceBinding>() {
    val levels = listOf("4.0", "4.1", "4.2", "4.3", "4.4", "4.5", "4.6", "4.7", "4.8", "4.9", "5.0", "5.1", "5.2", "5.3")
    var eye = 1
    var level = 0
    /** Where the E opens: 0 right, 1 down, 2 left, 3 up (the glyph turned by direction * 90°). */
    var direction = 0
    var left: String? = null
    var right: String? = null

    override fun createViewModel(): BaseViewModel2 {
        return BaseViewModel2()
    }

    override fun createViewBinding(): ActivityVisionChoiceBinding {
        return ActivityVisionChoiceBinding.inflate(layoutInflater)
    }

    override fun initView() {
        MyStatusBarUtils.setStatusBar(this, "#00FFFFFF")
        eye = intent.getIntExtra("type", 1)
        binding.ivBack.setOnClickListener { finish() }
        binding.btnRight.setOnClickListener { answer(0) }
        binding.btnDown.setOnClickListener { answer(1) }
        binding.btnLeft.setOnClickListener { answer(2) }
        binding.btnUp.setOnClickListener { answer(3) }
        binding.btnUnclear.setOnClickListener { answer(-1) }
        showStep()
    }

    private fun showStep() {
        direction = Random.nextInt(4)
        binding.tvTitle.text = (if (eye == 1) "左眼（请遮住右眼）" else "右眼（请遮住左眼）") + "  视力：" + levels[level]
        binding.tvE.rotation = direction * 90f
        // One step of the 5-point scale is a factor of 10^0.1 in size: 150sp at 4.0, 7.5sp at 5.3.
        binding.tvE.textSize = 150f / 10f.pow(level / 10f)
    }

    private fun answer(dir: Int) {
        if (dir == direction && ++level < levels.size) {
            showStep()
            return
        }
        val score = levels[(level - 1).coerceAtLeast(0)]
        if (eye == 1) left = score else right = score
        if (left == null || right == null) {
            eye = 3 - eye
            level = 0
            showStep()
        } else {
            startActivity(Intent(this, VisionResultActivity::class.java).putExtra("left", left).putExtra("right", right))
            finish()
        }
    }
}
