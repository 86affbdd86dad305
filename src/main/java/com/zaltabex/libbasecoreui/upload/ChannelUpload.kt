/*
 * start maps CHANNEL, ignoring case, to OPPO or VIVO and returns for any other channel. It then
 * hands upload to BaseUpload's initOaidAction and to action on ProcessLifecycleOwner. upload sends
 * one JSON body that lists the events that apply at that moment. It clears the first-launch flag
 * once uploadActiveData returns.
 */
package com.zaltabex.libbasecoreui.upload

import android.app.Application
import androidx.lifecycle.ProcessLifecycleOwner
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.zaltabex.libbasecoreui.constants.AppConfigInfo
import com.zaltabex.libbasecoreui.user.UserInfoUtils
import com.zaltabex.libbasecoreui.utils.MmkvUtils

/**
 * Reports activation and later events for the OPPO and VIVO channels; started after consent.
 */
class ChannelUpload : BaseUpload() {

    fun start(application: Application) {
        // For example, "OPPO" and "oppo" both select Channel.OPPO, while any other name returns
        // without doing anything.
        val channel = when (AppConfigInfo.CHANNEL.lowercase()) {
            "oppo" -> Channel.OPPO
            "vivo" -> Channel.VIVO
            else -> return
        }
        initOaidAction(application) {
            ProcessLifecycleOwner.get().action(channel) {
                upload(application, channel)
            }
        }
    }

    internal suspend fun upload(application: Application, channel: Channel) {
        // Checked once, so both calls of the body block below agree.
        val firstLaunch = checkIsFirstInstall(application)
        application.uploadActiveData(channel) { body(firstLaunch) }
        // Cleared only after uploadActiveData returns, so if that call throws, the flag stays set
        // and activation is reported again next time.
        if (firstLaunch) {
            MmkvUtils.save(FIRST_LAUNCH, false)
        }
    }

    private fun body(firstLaunch: Boolean): String {
        val events = JsonArray()
        if (firstLaunch) events.add("activation")
        if (checkIsRegister()) events.add("register")
        // pay is listed only when the stored user is a VIP now and checkPayWithinSevendays also
        // holds.
        if (UserInfoUtils.getInstance().isVip && checkPayWithinSevendays()) events.add("pay")
        if (checkSeconddayRetention()) events.add("retention")
        val body = JsonObject()
        body.addProperty("oaid", oaid)
        body.addProperty("appId", AppConfigInfo.APPLICATION_ID)
        body.add("events", events)
        return body.toString()
    }
}
