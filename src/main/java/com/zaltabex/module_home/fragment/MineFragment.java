/*
 * Builds the "mine" settings screen. The fragment creates FragmentMineBinding, then initView sets
 * the title font and gives each of five rows a click action: three open other screens by class or
 * route, one picks a feedback screen from a switch value, and one opens a confirm dialog. The
 * dialog lives in one field, and showCommTipDialog first clears any previous instance through
 * hideCommTipDialog, so at most one is held. MainActivity looks up this fragment by its route path
 * to build its second tab.
 */
package com.zaltabex.module_home.fragment;

import android.graphics.Typeface;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.ToastUtils;
import com.zaltabex.libbasecoreui.baseswitch.SwitchKeyUtils;
import com.zaltabex.libbasecoreui.dialog.CommonTipsDialog;
import com.zaltabex.libbasecoreui.feedback.OneFeedbackActivity;
import com.zaltabex.libbasecoreui.feedback.TwoFeedbackActivity;
import com.zaltabex.libbasecoreui.ui.CustomerServiceActivity;
import com.zaltabex.libbasecoreui.utils.JumpActivityUtils;
import com.zaltabex.libbasecoreui.viewmodel.BaseViewModel2;
import com.zaltabex.libbasecoreui.viewmodel.BaseViewModelFragment2;
import com.zaltabex.module_home.databinding.FragmentMineBinding;

/**
 * This path string must match the one MainActivity passes to ARouter, or that lookup finds no
 * fragment.
 */
@Route(path = "/usermodule/route/FRAGMENT_USER_MINE_SEANCE")
public class MineFragment extends BaseViewModelFragment2<BaseViewModel2, FragmentMineBinding> {


    /**
     * Non-null only while a confirm dialog is held; hideCommTipDialog resets it, so a later tap
     * builds a fresh one.
     */
    private CommonTipsDialog commonTipsDialog;

    @Override
    protected BaseViewModel2 createViewModel() {
        return new BaseViewModel2();
    }

    @Override
    protected FragmentMineBinding createViewBinding() {
        return FragmentMineBinding.inflate(getLayoutInflater());
    }


    @Override
    protected void initData() {


    }

    @Override
    protected void initView(View view) {
        // Loads the font from the app's assets each time the view is set up and applies it only to
        // the text view.
        Typeface typeFace = Typeface.createFromAsset(getResources().getAssets(), "fonts/biaoti.ttf");
        binding.text.setTypeface(typeFace);
        binding.relaGywm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpActivityUtils.goAboutUsActivity(getContext());
            }
        });
        binding.relaLxkf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomerServiceActivity.start(getContext());
            }
        });

        binding.relaQlhc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCommTipDialog();
            }
        });

        binding.relaTkxy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigates by route path, so ARouter resolves the target screen from its registry
                // at run time rather than by class here.
                ARouter.getInstance().build("/PermissionCenter/route/PRIVACY_SETTING_ACTIVITY").navigation();
            }
        });
        binding.relaYjfk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //fragment 跳转 需调用跳反馈
                if (SwitchKeyUtils.getFeedbackType() == 1) {
                    JumpActivityUtils.goNormalActivity(getContext(), OneFeedbackActivity.class);
                } else if (SwitchKeyUtils.getFeedbackType() == 2) {
                    JumpActivityUtils.goNormalActivity(getContext(), TwoFeedbackActivity.class);
                }
            }
        });
    }

    /**
     * 清理缓存
     */
    private void showCommTipDialog() {
        // Dismisses and drops any dialog still held, so repeated taps never stack two dialogs.
        hideCommTipDialog();
        commonTipsDialog = new CommonTipsDialog(getContext(), "你确定要清除缓存吗？");
        commonTipsDialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideCommTipDialog();
            }
        });
        commonTipsDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm path closes the dialog and shows the base class's loading dialog;
                // after 1500 ms it hides the loading dialog and shows a short success toast.
                hideCommTipDialog();
                showLoadingDialog();
                // The delayed runnable is posted through the row view, so it runs on the main
                // thread, where the dialog and toast calls belong.
                binding.relaQlhc.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideLoadingDialog();
                        ToastUtils.showShort("清理成功");
                    }
                }, 1500);

            }
        });
        commonTipsDialog.show();
    }

    private void hideCommTipDialog() {
        // The null check lets this run when no dialog exists, as happens on the first call from
        // showCommTipDialog.
        if (null != commonTipsDialog) {
            commonTipsDialog.dismiss();
            commonTipsDialog = null;
        }
    }
}
