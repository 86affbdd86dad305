/*
 * Remembers when permissions were last requested and reports whether 48 hours (172,800,000 ms)
 * have passed since then. With no stored time the read gives 0L, so the first check passes. The
 * Long default matches the Long that save writes.
 */
package com.zaltabex.module_host.utils;

import com.zaltabex.libbasecoreui.utils.MmkvUtils;

/**
 * Keeps a permission request from being asked again within APPLY_INTERVAL.
 */
public class PermissionTimeUtil {
    private static final String KEY_APPLY_TIME = "permissionApplyTime";
    private static final long APPLY_INTERVAL = 48 * 60 * 60 * 1000L;

    public static boolean checkIsShowApplyPermission() {
        long applyTime = MmkvUtils.get(KEY_APPLY_TIME, 0L);
        return System.currentTimeMillis() - applyTime >= APPLY_INTERVAL;
    }

    public static void savePermissionApplyTime() {
        MmkvUtils.save(KEY_APPLY_TIME, System.currentTimeMillis());
    }
}
