/*
 * Runs a three-image multiple-choice test in which each image shows four text options on rows A to
 * D. Any accepted tap advances to the next image, and the third tap launches ResultActivity. The
 * field question holds the step and is shared by all four row listeners. Those listeners repeat
 * the same branches and differ only in when they append to answer. Every tap is gated by
 * PublicFunction.checkCanUsedByPosition(1, true), and the last tap sends answer.size as the "size"
 * extra and finishes the activity.
 */
package com.zaltabex.module_home.activity

import android.content.Intent
import com.zaltabex.libbasecoreui.baseswitch.PublicFunction
import com.zaltabex.libbasecoreui.utils.MyStatusBarUtils
import com.zaltabex.libbasecoreui.viewmodel.BaseViewModel2
import com.zaltabex.libbasecoreui.viewmodel.BaseViewModelActivity2
import com.zaltabex.module_home.R
import com.zaltabex.module_home.databinding.ActivityBlindnessBinding

class BlindnessActivity : BaseViewModelActivity2<BaseViewModel2,ActivityBlindnessBinding>() {
    /**
     * These are the drawables for the three steps, indexed by question: image[0] at the start,
     * image[1] after the first tap and image[2] after the second.
     */
    private val image= arrayListOf(R.mipmap.img_01,R.mipmap.img_02,R.mipmap.img_03)
    /**
     * These are the option texts for the first image, while list2 and list3 hold the second and
     * third. Indexes 0 to 3 of each list go to textA to textD in order, so every list needs at
     * least four entries.
     */
    private val list = ArrayList<String>()
    private val list2 = ArrayList<String>()
    private val list3 = ArrayList<String>()
    /**
     * Only the size of this list is read. Each counted tap appends true, so the value sent on is
     * between 0 and 3.
     */
    private val answer = ArrayList<Boolean>()
    /**
     * The step starts at 0, becomes 1 after the first answer and 2 after the second. The third tap
     * finishes the activity instead of incrementing, so the step never reaches 3.
     */
    private var question = 0
    override fun createViewModel(): BaseViewModel2 {
        return BaseViewModel2()
    }

    override fun createViewBinding(): ActivityBlindnessBinding {
        return ActivityBlindnessBinding.inflate(layoutInflater)
    }

    override fun initView() {
        MyStatusBarUtils.setStatusBar(this, "#00FFFFFF")
        list.add("6")
        list.add("3")
        list.add("5")
        list.add("看不清楚")

        list2.add("6")
        list2.add("3")
        list2.add("5")
        list2.add("看不清楚")

        list3.add("13")
        list3.add("16")
        list3.add("12")
        list3.add("看不清楚")
        // This fills the first screen from image[0] and list before any tap; the later taps swap
        // in list2 and list3.
        binding.image.setImageResource(image[0])
        binding.textA.text = list[0]
        binding.textB.text = list[1]
        binding.textC.text = list[2]
        binding.textD.text = list[3]
        binding.ivBack.setOnClickListener { finish() }
        binding.relaA.setOnClickListener {
            // A false result leaves the screen and question unchanged, so the same step is offered
            // again.
            if (PublicFunction.checkCanUsedByPosition(1, true)) {
                if (question==0){
                    binding.textSize.text="测试进度：1/3"
                    // Integer division makes 100 / 3 equal 33, so the bar shows 33 here, 66 after
                    // the second tap and 99 on the last.
                    binding.progress.progress=(100 / 3)
                    binding.image.setImageResource(image[1])
                    binding.textA.text = list2[0]
                    binding.textB.text = list2[1]
                    binding.textC.text = list2[2]
                    binding.textD.text = list2[3]
                    question++
                }else if(question==1){
                    binding.textSize.text="测试进度：2/3"
                    binding.progress.progress=(100 / 3) * 2
                    binding.image.setImageResource(image[2])
                    binding.textA.text = list3[0]
                    binding.textB.text = list3[1]
                    binding.textC.text = list3[2]
                    binding.textD.text = list3[3]
                    // Row A appends only on the second image. Rows A and C together decide the
                    // count: for example, the taps C, A, C give a size of 3, and the taps A, B, D
                    // give 0.
                    answer.add(true)
                    question++
                }else if(question==2){
                    binding.textSize.text="测试进度：3/3"
                    binding.progress.progress=99
                    // The selected background is set on the tapped row just before ResultActivity
                    // is started and this activity finishes.
                    binding.relaA.setBackgroundResource(R.drawable.answer_sel_bg)
                    // The count goes out as an Int under "size"; finishing right after keeps the
                    // test off the back stack.
                    startActivity(Intent(this,ResultActivity::class.java).putExtra("size",answer.size))
                    this.finish()
                }

            }
        }
        // Row B follows the same branches as row A but never appends to answer, so picking it
        // leaves the count unchanged.
        binding.relaB.setOnClickListener {
            if (PublicFunction.checkCanUsedByPosition(1, true)) {
                if (question==0){
                    binding.textSize.text="测试进度：1/3"
                    binding.progress.progress=(100 / 3)
                    binding.image.setImageResource(image[1])
                    binding.textA.text = list2[0]
                    binding.textB.text = list2[1]
                    binding.textC.text = list2[2]
                    binding.textD.text = list2[3]
                    question++
                }else if(question==1){
                    binding.textSize.text="测试进度：2/3"
                    binding.progress.progress=(100 / 3) * 2
                    binding.image.setImageResource(image[2])
                    binding.textA.text = list3[0]
                    binding.textB.text = list3[1]
                    binding.textC.text = list3[2]
                    binding.textD.text = list3[3]
                    question++
                }else if(question==2){
                    binding.textSize.text="测试进度：3/3"
                    binding.progress.progress=(99)
                    binding.relaB.setBackgroundResource(R.drawable.answer_sel_bg)
                    startActivity(Intent(this,ResultActivity::class.java).putExtra("size",answer.size))
                    this.finish()
                }
            }
        }
        binding.relaC.setOnClickListener {
            if (PublicFunction.checkCanUsedByPosition(1, true)) {
                if (question==0){
                    binding.textSize.text="测试进度：1/3"
                    binding.progress.progress=(100 / 3)
                    binding.image.setImageResource(image[1])
                    binding.textA.text = list2[0]
                    binding.textB.text = list2[1]
                    binding.textC.text = list2[2]
                    binding.textD.text = list2[3]
                    // Row C appends on the first image, only advances on the second, and appends
                    // again on the third.
                    answer.add(true)
                    question++
                }else if(question==1){
                    binding.textSize.text="测试进度：2/3"
                    binding.progress.progress=(100 / 3) * 2
                    binding.image.setImageResource(image[2])
                    binding.textA.text = list3[0]
                    binding.textB.text = list3[1]
                    binding.textC.text = list3[2]
                    binding.textD.text = list3[3]
                    question++
                }else if(question==2){
                    binding.textSize.text="测试进度：3/3"
                    binding.progress.progress=(99)
                    binding.relaC.setBackgroundResource(R.drawable.answer_sel_bg)
                    // The append happens before the intent reads answer.size, so this last pick is
                    // included in the value sent.
                    answer.add(true)
                    startActivity(Intent(this,ResultActivity::class.java).putExtra("size",answer.size))
                    this.finish()
                }
            }
        }
        // Row D never appends, so choosing it at any step only advances the test.
        binding.relaD.setOnClickListener {
            if (PublicFunction.checkCanUsedByPosition(1, true)) {
                if (question==0){
                    binding.textSize.text="测试进度：1/3"
                    binding.progress.progress=(100 / 3)
                    binding.image.setImageResource(image[1])
                    binding.textA.text = list2[0]
                    binding.textB.text = list2[1]
                    binding.textC.text = list2[2]
                    binding.textD.text = list2[3]
                    question++
                }else if(question==1){
                    binding.textSize.text="测试进度：2/3"
                    binding.progress.progress=(100 / 3) * 2
                    binding.image.setImageResource(image[2])
                    binding.textA.text = list3[0]
                    binding.textB.text = list3[1]
                    binding.textC.text = list3[2]
                    binding.textD.text = list3[3]
                    question++
                }else if(question==2){
                    binding.textSize.text="测试进度：3/3"
                    binding.progress.progress=(99)
                    binding.relaD.setBackgroundResource(R.drawable.answer_sel_bg)
                    startActivity(Intent(this,ResultActivity::class.java).putExtra("size",answer.size))
                    this.finish()
                }
            }
        }
    }
}
