/*
 * Shows the app name as the title, with the version name and the company beneath it. All three are
 * read from AppConfigInfo as BaseApplication filled it.
 */
package com.zaltabex.libbasecoreui.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.zaltabex.libbasecoreui.constants.AppConfigInfo;
import com.zaltabex.libbasecoreui.databinding.PageTextBinding;

public class AboutUsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PageTextBinding binding = PageTextBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.tvPageTitle.setText(AppConfigInfo.APP_NAME);
        // The version sits on the first line and the company on the second, for example 版本号：1.2.0
        // above the company name.
        binding.tvPageContent.setText("版本号：" + AppConfigInfo.VERSION_NAME + "\n" + AppConfigInfo.APP_COMPANY);
    }
}
