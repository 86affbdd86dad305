/*
 * Reached through ARouter at the PermissionCenter path, a group that BaseApplication registers
 * with addRouteGroupDynamic. Two rows open AgreementActivity with type 1 or type 2. The withdraw
 * row asks for confirmation, stores privacyDialogIsShow as false and finishes every activity.
 */
package com.zaltabex.libbasecoreui.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.utilcode.util.ActivityUtils;
import com.zaltabex.libbasecoreui.constants.ConfigConstants;
import com.zaltabex.libbasecoreui.databinding.ActivityPrivacySettingBinding;
import com.zaltabex.libbasecoreui.dialog.CommonTipsDialog;
import com.zaltabex.libbasecoreui.utils.MmkvUtils;

/**
 * Opens the two documents and lets the user withdraw consent, which closes the app so the consent
 * dialog shows at the next start.
 */
@Route(path = "/PermissionCenter/route/PRIVACY_SETTING_ACTIVITY")
public class PrivacySettingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityPrivacySettingBinding binding = ActivityPrivacySettingBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.tvUserAgreement.setOnClickListener(v -> AgreementActivity.start(this, 1));
        binding.tvPrivacyPolicy.setOnClickListener(v -> AgreementActivity.start(this, 2));
        binding.tvWithdraw.setOnClickListener(v -> {
            CommonTipsDialog dialog = new CommonTipsDialog(this, "撤回同意后将退出应用，确定撤回吗？");
            dialog.setCancelListener(view -> dialog.dismiss());
            dialog.setConfirmListener(view -> {
                dialog.dismiss();
                // BaseApplication.onCreate reads this flag only when the process starts; with it
                // false, initThirdSdk is skipped until consent is stored again.
                MmkvUtils.save(ConfigConstants.MMKVKEY.privacyDialogIsShow.name(), false);
                // This finishes activities only; the process, and anything already started in it,
                // is not ended here.
                ActivityUtils.finishAllActivities();
            });
            dialog.show();
        });
    }
}
