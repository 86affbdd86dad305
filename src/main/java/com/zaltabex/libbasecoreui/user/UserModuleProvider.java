/*
 * Implements the provider that BaseApplication registers. updateUserInfoByToken posts the stored
 * token and the app id to the user-info endpoint through ApiClient.enqueue. On success it parses
 * the data into a UserInfoEntity and saves it, replacing the stored user and token. A failure is
 * only logged, so the earlier user stays stored.
 */
package com.zaltabex.libbasecoreui.user;

import com.blankj.utilcode.util.LogUtils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.zaltabex.lib_provider.IUserModuleProvider;
import com.zaltabex.libbasecoreui.constants.AppConfigInfo;
import com.zaltabex.libbasecoreui.constants.ConfigConstants;
import com.zaltabex.libbasecoreui.listener.BaseCallBackListener;
import com.zaltabex.libbasecoreui.net.ApiClient;
import com.zaltabex.libbasecoreui.utils.MmkvUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Posts the stored token (maybe empty) to the app server and stores the user it answers.
 */
public class UserModuleProvider implements IUserModuleProvider {

    @Override
    public void updateUserInfoByToken() {
        Map<String, String> fields = new HashMap<>();
        // With no stored token, an empty string is sent instead of leaving the field out.
        fields.put("token", MmkvUtils.get(ConfigConstants.MMKVKEY.token.name(), ""));
        fields.put("appId", AppConfigInfo.APPLICATION_ID);
        ApiClient.enqueue(ApiClient.get().getUserInfo(fields), new BaseCallBackListener<JsonElement>() {
            @Override
            public void onHandlerStart() {
            }

            @Override
            public void onSuccess(JsonElement data) {
                // Runs on the main thread, since ApiClient posts its callbacks there; the save
                // also replaces the stored token with the one in the answer.
                UserInfoUtils.getInstance().saveUserInfo(new Gson().fromJson(data, UserInfoEntity.class));
            }

            @Override
            public void onFailed(String des) {
                LogUtils.e("updateUserInfoByToken: " + des);
            }
        });
    }
}
