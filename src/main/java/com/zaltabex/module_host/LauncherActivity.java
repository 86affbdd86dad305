/*
 * Runs the app's start-up sequence. onCreate shows the layout and calls showDialog, which asks for
 * privacy consent on first run and otherwise goes straight to getSwitchKey. That method fetches
 * the remote switch settings; on success the ad SDK is set up from them and either a splash ad
 * runs or the app moves on, while on failure the app moves on at once. Moving on means goMain,
 * which opens the main screen by route and finishes this activity; refusing consent only finishes
 * it, and back presses are ignored throughout.
 */
package com.zaltabex.module_host;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zaltabex.libbasecoreui.BaseApplication;
import com.zaltabex.libbasecoreui.baseswitch.GeneratorUtil;
import com.zaltabex.libbasecoreui.baseswitch.SwitchKeyUtils;
import com.zaltabex.libbasecoreui.baseswitch.SwitchKeyV3Helper;
import com.zaltabex.libbasecoreui.constants.AppConfigInfo;
import com.zaltabex.libbasecoreui.constants.ConfigConstants;
import com.zaltabex.libbasecoreui.listener.BaseCallBackListener;
import com.zaltabex.libbasecoreui.utils.MmkvUtils;
import com.zaltabex.libbasecoreui.utils.MyStatusBarUtils;
import com.zaltabex.libbasecoreui.utils.PrivacyDialogBuilder;
import com.zaltabex.libbasecoreui.utils.PrivacyDialogConfig;
import com.zaltabex.libbasecoreui.widget.PrivacyAgreementDialog;
import com.zaltabex.module_host.databinding.ActivityLauncherBinding;
import com.sy.module_ad_switch_manager.AdConfig;
import com.sy.module_ad_switch_manager.AdShowHelper;
import com.sy.module_ad_switch_manager.AdSwitchManger;

public class LauncherActivity extends AppCompatActivity {
    private ActivityLauncherBinding binding;

    private void showDialog() {
        // Reads a stored flag that defaults to false, so a first run or cleared storage shows the
        // consent dialog.
        boolean privacyDialogIsShow = MmkvUtils.get(ConfigConstants.MMKVKEY.privacyDialogIsShow.name(), false);
        if (!privacyDialogIsShow) {
            // The dialog's buttons decide the launch: refusing closes this activity, and agreeing
            // initializes third-party SDKs and then fetches the switch settings.
            PrivacyAgreementDialog privacyAgreementDialog = PrivacyDialogBuilder.create(LauncherActivity.this)
                    .setDialogStyle(PrivacyDialogConfig.DIALOG_STYLE_WHITE_1)
                    .setCancelName("拒绝并退出")
                    .setConfirmName("阅读并同意")
                    .setDialogTitle("温馨提示")
                    .setReplayCompanyName(AppConfigInfo.APP_COMPANY)
                    .setReplayAppName(AppConfigInfo.APP_NAME)
                    .setCustomJump(false)
                    .setPrivacyDialogListener(new PrivacyDialogConfig.PrivacyDialogListener() {
                        @Override
                        public void cancel() {
                            finish();
                        }

                        @Override
                        public void confirm() {
                            // The SDKs start only after consent, and before the switch settings
                            // are fetched.
                            BaseApplication.getApplication().initThirdSdk();
                            getSwitchKey();
                        }

                        @Override
                        public void clickAgreementText() {

                        }

                        @Override
                        public void clickPrivacyText() {

                        }
                    })
                    .build();
            // The back key and outside taps cannot dismiss it, so the user must pick a button.
            privacyAgreementDialog.setCancelable(false);
            privacyAgreementDialog.show();
        } else {
            getSwitchKey();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    private void goMain() {
        ARouter.getInstance().build("/route/common/MainActivity").navigation();
        // Finishing after navigating removes the launcher from the back stack, so back from the
        // main screen does not return here.
        finish();
    }

    /**
     * Left empty, so back presses cannot leave during launch or skip the consent step.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * 初始化通用广告
     */

    private void initAdSdkV3() {
        // Every ID comes from SwitchKeyV3Helper, so this must run after the V3 switch request
        // succeeds; getSwitchKey calls it only from onSuccess.
        AdConfig adConfig = new AdConfig.Builder()
                .setAdAppId(SwitchKeyV3Helper.getAdAppIdV3())
                .setSplashId(SwitchKeyV3Helper.getSplashIdV3())
                .setInteractionExpressId(SwitchKeyV3Helper.getInsertHalfIdV3())
                .setBannerId(SwitchKeyV3Helper.getBannerIdV3())
                .setFullScreenVideoId(SwitchKeyV3Helper.getFullScreenVideoIdV3())
                .setRewardVideoId(SwitchKeyV3Helper.getRewardIdV3())
                .setInformationFlowId(SwitchKeyV3Helper.getInfoFlowIdV3())
                .setToponAppKey(SwitchKeyV3Helper.getLocalToponAppkey())
                .build();
        AdSwitchManger.initAdSdkV3(getApplication(), false, SwitchKeyV3Helper.getAdType(), adConfig, SwitchKeyV3Helper.getV3ModeConfig());
    }

    /**
     * 获取开关
     */

    private void getSwitchKey() {
        // The same timestamp and 32-character random string are sent with both switch requests
        // below.
        long timeStamp = System.currentTimeMillis();
        String randomStr = GeneratorUtil.randomSequence(32);
        String appId = AppConfigInfo.APPLICATION_ID;
        String channel = AppConfigInfo.CHANNEL;
        SwitchKeyUtils.getV3SwitchKey(AppConfigInfo.VERSION_CODE, timeStamp, randomStr, appId, channel, new BaseCallBackListener<String>() {
            @Override
            public void onHandlerStart() {
            }

            @Override
            public void onSuccess(String data) {
                // The ad SDK is set up on every success, even when the ad switch is off.
                initAdSdkV3();
                if (SwitchKeyV3Helper.getAdSwitch()) {
                    loadAd();
                } else {
                    goMain();
                }
            }

            @Override
            public void onFailed(String des) {
                // On failure the ad SDK is not initialized, and the app opens the main screen at
                // once.
                goMain();
            }
        });
        // A second request with a null callback, so its result is not handled here.
        SwitchKeyUtils.getSwitchKey(timeStamp, randomStr, appId, channel, null);
    }

    private void loadAd() {
        // Shows the splash in the layout's container and passes goMain as the callback for when
        // the ad flow ends.
        AdShowHelper.showSplashAd(SwitchKeyV3Helper.getAdSwitch(), this, binding.splashAdContainer, this::goMain);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When this activity is not the task root, the launch has joined an existing task, so this
        // instance closes instead of running start-up again.
        if (!isTaskRoot()) {
            finish();
            return;
        }
        binding = ActivityLauncherBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        MyStatusBarUtils.setStatusBar(this, "#00FFFFFF");

        showDialog();
    }

}
