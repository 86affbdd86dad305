/*
 * Builds the agreement or privacy text at run time from the app name and company. It shows the
 * text in a padded TextView inside a ScrollView, built in code instead of from a layout file.
 */
package com.zaltabex.libbasecoreui.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zaltabex.libbasecoreui.constants.AppConfigInfo;

/**
 * Plain page showing the user agreement (type 1) or the privacy policy (type 2).
 */
public class AgreementActivity extends AppCompatActivity {
    private static final String EXTRA_TYPE = "type";

    /**
     * Type 1 opens the agreement; any other value opens the privacy policy.
     */
    public static void start(Context context, int type) {
        context.startActivity(new Intent(context, AgreementActivity.class).putExtra(EXTRA_TYPE, type));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String app = AppConfigInfo.APP_NAME;
        String company = AppConfigInfo.APP_COMPANY;
        String text;
        // A missing extra defaults to 1, so an intent with no type shows the agreement.
        if (getIntent().getIntExtra(EXTRA_TYPE, 1) == 1) {
            setTitle("用户协议");
            text = "《" + app + "用户协议》\n\n本协议是您与" + company + "之间关于使用" + app + "的约定。"
                    + app + "的检测结果仅供参考，不能代替专业检查；部分功能需开通会员或观看广告后使用。";
        } else {
            setTitle("隐私政策");
            text = "《" + app + "隐私政策》\n\n" + company + "重视您的隐私。您同意本政策后，" + app
                    + "才会启动统计与广告服务，并收集设备标识（如OAID）用于统计和广告归因；反馈内容仅用于处理反馈。"
                    + "您可在“我的-隐私条款”中撤回同意。";
        }
        TextView textView = new TextView(this);
        // Converts 16 dp to pixels: at a density of 2.0 this gives 32 px, and the cast drops any
        // fraction.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        textView.setTextColor(Color.parseColor("#333333"));
        // The float overload of setTextSize takes sp units.
        textView.setTextSize(15);
        textView.setText(text);
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(textView);
        setContentView(scrollView);
    }
}
