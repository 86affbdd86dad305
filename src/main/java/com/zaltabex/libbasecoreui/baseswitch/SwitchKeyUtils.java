/*
 * getSwitchKey and getV3SwitchKey build a form of timestamp, randomStr, appId and channel, and the
 * V3 form adds versionCode. They post it through ApiClient, and on success they overwrite the
 * stored JSON under their own key before calling the optional listener. The readers here and in
 * SwitchKeyV3Helper parse the stored JSON again on each call. They therefore see the latest
 * successful fetch and never wait on the network. A failed fetch leaves the earlier stored value
 * in place.
 */
package com.zaltabex.libbasecoreui.baseswitch;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zaltabex.libbasecoreui.listener.BaseCallBackListener;
import com.zaltabex.libbasecoreui.net.ApiClient;
import com.zaltabex.libbasecoreui.utils.MmkvUtils;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

/**
 * Fetches the switch configs from the app server and stores their "data" as JSON; the getters read
 * the stored switch (nothing stored reads as off / 0 / empty).
 */
public class SwitchKeyUtils {
    /**
     * Separate keys stop the two configs from overwriting each other; they are package-private so
     * SwitchKeyV3Helper can read the V3 one.
     */
    static final String KEY_SWITCH = "switch_key";
    static final String KEY_SWITCH_V3 = "switch_key_v3";

    public static void getV3SwitchKey(int versionCode, long timeStamp, String randomStr, String appId,
                                      String channel, BaseCallBackListener<String> listener) {
        Map<String, String> fields = fields(timeStamp, randomStr, appId, channel);
        // Only the V3 request carries the version; for example, versionCode 12 is sent as "12".
        fields.put("versionCode", String.valueOf(versionCode));
        fetch(ApiClient.get().getV3Switch(fields), KEY_SWITCH_V3, listener);
    }

    public static void getSwitchKey(long timeStamp, String randomStr, String appId, String channel,
                                    BaseCallBackListener<String> listener) {
        fetch(ApiClient.get().getSwitch(fields(timeStamp, randomStr, appId, channel)), KEY_SWITCH, listener);
    }

    private static Map<String, String> fields(long timeStamp, String randomStr, String appId, String channel) {
        Map<String, String> fields = new HashMap<>();
        fields.put("timestamp", String.valueOf(timeStamp));
        fields.put("randomStr", randomStr);
        fields.put("appId", appId);
        fields.put("channel", channel);
        return fields;
    }

    /**
     * listener may be null; each callback is forwarded only when a listener is set.
     */
    private static void fetch(Call<JsonObject> call, String key, BaseCallBackListener<String> listener) {
        ApiClient.enqueue(call, new BaseCallBackListener<JsonElement>() {
            @Override
            public void onHandlerStart() {
                if (listener != null) {
                    listener.onHandlerStart();
                }
            }

            @Override
            public void onSuccess(JsonElement data) {
                // data is the answer's "data" element as passed by ApiClient.enqueue; its JSON
                // text, not a parsed object, is stored and handed on.
                String json = data.toString();
                // Saved before the listener runs, so the listener can already read the new values
                // through the getters.
                MmkvUtils.save(key, json);
                if (listener != null) {
                    listener.onSuccess(json);
                }
            }

            @Override
            public void onFailed(String des) {
                if (listener != null) {
                    listener.onFailed(des);
                }
            }
        });
    }

    /**
     * An empty stored string reads as an empty object, so every getter falls back to its default.
     */
    static JsonObject stored(String key) {
        String json = MmkvUtils.get(key, "");
        return json.isEmpty() ? new JsonObject() : new Gson().fromJson(json, JsonObject.class);
    }

    static int getInt(JsonObject config, String name) {
        // A missing name reads as 0; a present value must be a number or a numeric string,
        // otherwise Gson throws.
        return config.has(name) ? config.get(name).getAsInt() : 0;
    }

    static String getString(JsonObject config, String name) {
        return config.has(name) ? config.get(name).getAsString() : "";
    }

    /**
     * True only when pay_status is exactly 1; a missing value or any other number means false.
     */
    public static boolean getPayStatus() {
        return getInt(stored(KEY_SWITCH), "pay_status") == 1;
    }

    /**
     * 1 or 2: which feedback page the Mine tab opens.
     */
    public static int getFeedbackType() {
        return getInt(stored(KEY_SWITCH), "feedback_type");
    }

    /**
     * Reads 0 when no switch is stored, and BaseActivity.checkAppUpdate compares it with the
     * installed version code.
     */
    public static int getNewVersionCode() {
        return getInt(stored(KEY_SWITCH), "version_code");
    }

    public static String getUpdateContent() {
        return getString(stored(KEY_SWITCH), "update_content");
    }

    public static String getDownloadUrl() {
        return getString(stored(KEY_SWITCH), "download_url");
    }
}
