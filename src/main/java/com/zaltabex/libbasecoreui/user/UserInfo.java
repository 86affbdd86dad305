/*
 * Gson model of the server's user; its field names are the JSON keys, so renaming one breaks
 * parsing.
 */
package com.zaltabex.libbasecoreui.user;

public class UserInfo {
    /**
     * "yyyy-MM-dd HH:mm:ss"
     */
    public String create_time;
    /**
     * 1 = VIP.
     */
    public int vip;

    public String getCreate_time() {
        return create_time;
    }

    public int getVip() {
        return vip;
    }
}
