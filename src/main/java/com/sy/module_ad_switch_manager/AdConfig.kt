/*
 * Every ID is a mutable nullable field, filled either directly or through Builder.
 */
package com.sy.module_ad_switch_manager

/**
 * The ad IDs handed to the SDK at init. intervalTime (seconds) is the banner's reload interval.
 */
data class AdConfig(
    var adAppId: String? = null,
    var splashId: String? = null,
    var interactionExpressId: String? = null,
    var bannerId: String? = null,
    var fullScreenVideoId: String? = null,
    var rewardVideoId: String? = null,
    var informationFlowId: String? = null,
    var toponAppKey: String? = null,
    var intervalTime: Int = 180,
) {
    /**
     * Each setter writes into one shared AdConfig and returns the builder for chaining.
     * intervalTime has no setter, so it stays 180 unless set on the built object.
     */
    class Builder {
        private val config = AdConfig()

        fun setAdAppId(id: String?) = apply { config.adAppId = id }
        fun setSplashId(id: String?) = apply { config.splashId = id }
        fun setInteractionExpressId(id: String?) = apply { config.interactionExpressId = id }
        fun setBannerId(id: String?) = apply { config.bannerId = id }
        fun setFullScreenVideoId(id: String?) = apply { config.fullScreenVideoId = id }
        fun setRewardVideoId(id: String?) = apply { config.rewardVideoId = id }
        fun setInformationFlowId(id: String?) = apply { config.informationFlowId = id }
        fun setToponAppKey(key: String?) = apply { config.toponAppKey = key }
        /**
         * Returns that same instance, so setters called after build still change it.
         */
        fun build() = config
    }
}
