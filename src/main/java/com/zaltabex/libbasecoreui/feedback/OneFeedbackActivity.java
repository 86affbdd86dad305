/*
 * Shows a feedback form and posts its text, with the app id, channel and contact, to the feedback
 * endpoint. On a 200 answer it shows a success toast and closes. Otherwise it shows the server's
 * msg, the HTTP status message or the network error. Subclasses change only hasContact, which
 * decides whether the contact field is shown. It calls Retrofit's enqueue directly instead of
 * ApiClient.enqueue, so it reads code and msg itself.
 */
package com.zaltabex.libbasecoreui.feedback;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.JsonObject;
import com.zaltabex.libbasecoreui.constants.AppConfigInfo;
import com.zaltabex.libbasecoreui.databinding.ActivityFeedbackBinding;
import com.zaltabex.libbasecoreui.net.ApiClient;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Feedback type 1: text only. TwoFeedbackActivity adds a contact field.
 */
public class OneFeedbackActivity extends AppCompatActivity {
    protected ActivityFeedbackBinding binding;

    /**
     * Read once, in onCreate.
     */
    protected boolean hasContact() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityFeedbackBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.etContact.setVisibility(hasContact() ? View.VISIBLE : View.GONE);
        binding.tvSubmit.setOnClickListener(v -> submit());
    }

    private void submit() {
        // Trimmed, so input made only of spaces counts as empty and is refused before any request
        // is sent.
        String content = binding.etContent.getText().toString().trim();
        if (content.isEmpty()) {
            ToastUtils.showShort("请输入反馈内容");
            return;
        }
        Map<String, String> fields = new HashMap<>();
        fields.put("appId", AppConfigInfo.APPLICATION_ID);
        fields.put("channel", AppConfigInfo.CHANNEL);
        fields.put("content", content);
        // Sent even when the field is hidden, as that field's trimmed text.
        fields.put("contact", binding.etContact.getText().toString().trim());
        ApiClient.get().feedback(fields).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // The service comes from ApiClient.get, whose callback executor posts to the main
                // looper, so the toast and finish run on the UI thread.
                JsonObject body = response.body();
                if (body == null) {
                    ToastUtils.showShort(response.message());
                } else if (body.get("code").getAsInt() == 200) {
                    ToastUtils.showShort("提交成功");
                    finish();
                } else {
                    ToastUtils.showShort(body.get("msg").getAsString());
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                ToastUtils.showShort(t.getMessage());
            }
        });
    }
}
