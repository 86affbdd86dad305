/*
 * Home screen fragment built on the shared base fragment; initData loads nothing, and all setup
 * happens in initView. There it sets a title font from the app's assets and wires four entries.
 * Each entry opens its screen through the plain intent helper, using this fragment's context.
 */
package com.zaltabex.module_home.fragment;

import android.graphics.Typeface;
import android.view.View;

import com.zaltabex.libbasecoreui.utils.JumpActivityUtils;
import com.zaltabex.libbasecoreui.viewmodel.BaseViewModel2;
import com.zaltabex.libbasecoreui.viewmodel.BaseViewModelFragment2;
import com.zaltabex.module_home.activity.AstigmatismActivity;
import com.zaltabex.module_home.activity.BlindnessActivity;
import com.zaltabex.module_home.activity.TableActivity;
import com.zaltabex.module_home.activity.VisionActivity;
import com.zaltabex.module_home.databinding.FragmentHomeBinding;

/**
 * Home page: one entry for each eye test and the vision table.
 */
public class HomeFragment extends BaseViewModelFragment2<BaseViewModel2, FragmentHomeBinding> {

    @Override
    protected BaseViewModel2 createViewModel() {
        return new BaseViewModel2();
    }

    @Override
    protected FragmentHomeBinding createViewBinding() {
        return FragmentHomeBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView(View view) {
        // createFromAsset throws when the font is not in the assets, so this path has to match a
        // packaged file.
        binding.text.setTypeface(Typeface.createFromAsset(getResources().getAssets(), "fonts/biaoti.ttf"));
        // getContext is read when the entry is tapped, not when the listener is set.
        binding.relaVision.setOnClickListener(v -> JumpActivityUtils.goNormalActivity(getContext(), VisionActivity.class));
        binding.relaBlindness.setOnClickListener(v -> JumpActivityUtils.goNormalActivity(getContext(), BlindnessActivity.class));
        binding.relaAstigmatism.setOnClickListener(v -> JumpActivityUtils.goNormalActivity(getContext(), AstigmatismActivity.class));
        binding.relaTable.setOnClickListener(v -> JumpActivityUtils.goNormalActivity(getContext(), TableActivity.class));
    }
}
