/*
 * Gson model of the user-info answer's data: a token plus the nested user.
 */
package com.zaltabex.libbasecoreui.user;

public class UserInfoEntity {
    public String token;
    public UserInfo userInfo;

    public String getToken() {
        return token;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }
}
