/*
 * Each getter re-reads and parses the stored V3 JSON through SwitchKeyUtils.stored, then picks one
 * field. The shared defaults apply: getInt gives 0 and getString gives an empty string. Nothing is
 * cached, so values change as soon as a new V3 fetch is saved. Before any fetch, every ad id is
 * empty and the ad switch reads as off.
 */
package com.zaltabex.libbasecoreui.baseswitch;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zaltabex.lib_data.entity.key.AdModeConfig;
import com.zaltabex.libbasecoreui.constants.AppConfigInfo;

/**
 * Reads the V3 switch that SwitchKeyUtils.getV3SwitchKey stored.
 */
public class SwitchKeyV3Helper {

    private static JsonObject v3() {
        return SwitchKeyUtils.stored(SwitchKeyUtils.KEY_SWITCH_V3);
    }

    /**
     * Ads are on only when ad_switch is exactly 1; 0, 2 or a missing value all read as off.
     */
    public static boolean getAdSwitch() {
        return SwitchKeyUtils.getInt(v3(), "ad_switch") == 1;
    }

    public static int getAdType() {
        return SwitchKeyUtils.getInt(v3(), "ad_type");
    }

    public static String getAdAppIdV3() {
        return SwitchKeyUtils.getString(v3(), "ad_app_id");
    }

    public static String getSplashIdV3() {
        return SwitchKeyUtils.getString(v3(), "splash_id");
    }

    public static String getInsertHalfIdV3() {
        return SwitchKeyUtils.getString(v3(), "insert_half_id");
    }

    public static String getBannerIdV3() {
        return SwitchKeyUtils.getString(v3(), "banner_id");
    }

    public static String getFullScreenVideoIdV3() {
        return SwitchKeyUtils.getString(v3(), "full_id");
    }

    public static String getRewardIdV3() {
        return SwitchKeyUtils.getString(v3(), "reward_id");
    }

    public static String getInfoFlowIdV3() {
        return SwitchKeyUtils.getString(v3(), "info_flow_id");
    }

    /**
     * The mode config, or null when the stored switch has none.
     */
    public static AdModeConfig getV3ModeConfig() {
        JsonObject v3 = v3();
        // Gson maps the nested object onto AdModeConfig's fields; a mode_config that is JSON null
        // also yields null.
        return v3.has("mode_config") ? new Gson().fromJson(v3.get("mode_config"), AdModeConfig.class) : null;
    }

    /**
     * The TopOn app key is the app's own setting, not part of the switch.
     */
    public static String getLocalToponAppkey() {
        return AppConfigInfo.TOPON_APP_KEY;
    }
}
