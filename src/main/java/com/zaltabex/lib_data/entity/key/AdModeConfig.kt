package com.zaltabex.lib_data.entity.key

import com.google.gson.annotations.SerializedName

/**
 * The V3 ad mode config as the server sends it. type: 0 安全模式, 1 常规模式, 2 暴击模式.
 */
data class AdModeConfig(
    var type: Int = 0,
    var open_screen: SubConfig? = null,
    var banner: SubConfig? = null,
    var insert_screen_half: SubConfig? = null,
    var insert_screen_full: SubConfig? = null,
    var excitation: SubConfig? = null,
    var information: SubConfig? = null,
    // Read without a null check by AdShowHelper; a missing key stays a switched-off config.
    var click_model_function1: SubConfig = SubConfig(),
    var click_model_function2: SubConfig = SubConfig(),
    var click_model_function3: SubConfig = SubConfig(),
    var click_model_function4: SubConfig = SubConfig(),
    var click_model_function5: SubConfig = SubConfig(),
    var pay_model: PayModel? = null,
) {
    /**
     * One ad slot. _switch 1 = on; time_interval in seconds; first_click 1 = the first click shows an
     * ad; click_times = clicks without an ad before one shows; ad_type 1 插屏, 2 全屏, 3 激励.
     */
    data class SubConfig(
        @SerializedName("switch") var _switch: Int = 0,
        var time_interval: Int = 0,
        var first_click: Int = 0,
        var click_times: Int = 0,
        var ad_type: Int = 0,
    )

    data class PayModel(
        var pay_switch: Int = 0,
        var dialog_switch: Int = 0,
    )
}
