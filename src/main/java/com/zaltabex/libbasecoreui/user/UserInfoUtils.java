/*
 * Each read parses the stored JSON again, so getters see the latest save, and a missing record
 * reads as null or not VIP.
 */
package com.zaltabex.libbasecoreui.user;

import com.google.gson.Gson;
import com.zaltabex.libbasecoreui.constants.ConfigConstants;
import com.zaltabex.libbasecoreui.utils.MmkvUtils;

/**
 * The signed-in user, stored as JSON; its token is stored under MMKVKEY.token as well.
 */
public class UserInfoUtils {
    private static final String KEY_USER_INFO = "user_info";
    private static final UserInfoUtils instance = new UserInfoUtils();

    public static UserInfoUtils getInstance() {
        return instance;
    }

    public UserInfoEntity getUserInfoEntity() {
        String json = MmkvUtils.get(KEY_USER_INFO, "");
        return json.isEmpty() ? null : new Gson().fromJson(json, UserInfoEntity.class);
    }

    public void saveUserInfo(UserInfoEntity userInfoEntity) {
        MmkvUtils.save(KEY_USER_INFO, new Gson().toJson(userInfoEntity));
        // The token is kept under its own key so UserModuleProvider can read it without parsing
        // the user JSON.
        MmkvUtils.save(ConfigConstants.MMKVKEY.token.name(), userInfoEntity.token);
    }

    public boolean isVip() {
        UserInfoEntity entity = getUserInfoEntity();
        // Each link is checked, so no stored user, no nested user, or a vip other than 1 all give
        // false.
        return entity != null && entity.userInfo != null && entity.userInfo.vip == 1;
    }
}
