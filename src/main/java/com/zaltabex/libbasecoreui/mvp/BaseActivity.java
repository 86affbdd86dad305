/*
 * Base activity that adds only checkAppUpdate. It compares the stored switch's version_code with
 * the installed code. When the stored code is newer, it shows the update text in a
 * CommonTipsDialog whose confirm button opens download_url.
 */
package com.zaltabex.libbasecoreui.mvp;

import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AppCompatActivity;

import com.zaltabex.libbasecoreui.baseswitch.SwitchKeyUtils;
import com.zaltabex.libbasecoreui.constants.AppConfigInfo;
import com.zaltabex.libbasecoreui.dialog.CommonTipsDialog;

public class BaseActivity extends AppCompatActivity {

    /**
     * Offers the download when the stored switch names a newer version than this one.
     */
    public void checkAppUpdate() {
        // Equal codes also return: a stored 5 against an installed 5 shows nothing, while a stored
        // 6 shows the dialog.
        if (SwitchKeyUtils.getNewVersionCode() <= AppConfigInfo.VERSION_CODE) {
            return;
        }
        CommonTipsDialog dialog = new CommonTipsDialog(this, SwitchKeyUtils.getUpdateContent());
        dialog.setCancelListener(v -> dialog.dismiss());
        dialog.setConfirmListener(v -> {
            dialog.dismiss();
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(SwitchKeyUtils.getDownloadUrl())));
        });
        dialog.show();
    }
}
