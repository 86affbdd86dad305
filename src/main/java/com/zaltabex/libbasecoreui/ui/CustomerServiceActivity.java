/*
 * Shows a contact page whose text is the customer_service resource value, read into AppConfigInfo
 * at start-up. It reuses the PageTextBinding layout that AboutUsActivity uses.
 */
package com.zaltabex.libbasecoreui.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.zaltabex.libbasecoreui.constants.AppConfigInfo;
import com.zaltabex.libbasecoreui.databinding.PageTextBinding;

public class CustomerServiceActivity extends AppCompatActivity {

    /**
     * Takes no extras; no new-task flag is added, so the context passed in should be an activity.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, CustomerServiceActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PageTextBinding binding = PageTextBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.tvPageTitle.setText("联系客服");
        binding.tvPageContent.setText("客服联系方式：" + AppConfigInfo.CUSTOMER_SERVICE);
    }
}
