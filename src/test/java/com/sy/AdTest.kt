/*
 * Robolectric tests of the ad layer covering several areas: SDK start-up through
 * AdSwitchManger.initAdSdkV3, each ad format shown through AdShowHelper, interval, VIP and switch
 * rules, click-count rules, the per-tag load check, and removal of per-tag managers when
 * activities end. Callbacks are recorded as strings in ev through rec. go clears ev, runs an
 * action, drains the main looper and returns what was recorded. Expected outcomes change from load
 * errors to shown ads once ATSDK.setTestFill(true) is called.
 */
package com.sy

import android.os.Looper.getMainLooper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.anythink.banner.api.ATBannerView
import com.anythink.core.api.ATSDK
import com.blankj.utilcode.util.ScreenUtils
import com.sy.lib_base_ad.AdErrorEnum
import com.sy.lib_base_ad.AdErrorEnum.*
import com.sy.lib_base_ad.IAdListener
import com.sy.lib_base_ad.checkCanLoadAdByTag
import com.sy.lib_topon_ad.banner.bannerManagerMap
import com.sy.lib_topon_ad.checkSDKInit
import com.sy.lib_topon_ad.flow.flowManagerMap
import com.sy.lib_topon_ad.full.fullAdManagerMap
import com.sy.lib_topon_ad.interstitial.interstitialManagerMap
import com.sy.lib_topon_ad.reward.rewardManagerMap
import com.sy.module_ad_switch_manager.*
import com.zaltabex.TestSupport.resetAds
import com.zaltabex.TestSupport.setStatic
import com.zaltabex.lib_data.entity.key.AdModeConfig
import com.zaltabex.lib_data.entity.key.AdModeConfig.SubConfig
import com.zaltabex.libbasecoreui.baseswitch.SwitchKeyV3Helper
import com.zaltabex.libbasecoreui.utils.MmkvUtils
import com.zaltabex.module_host.MainActivity
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class AdTest {
    /**
     * Every activity started through start is kept here so that reset can destroy any a test
     * leaves running.
     */
    private val ctrls = mutableListOf<ActivityController<*>>()
    private val ev = mutableListOf<String>()
    /**
     * One recorder is passed to every show call, and each callback appends its name to ev.
     */
    private val rec = object : OnVideoAdListener {
        override fun onAdLoadError() { ev += "err" }
        override fun onAdShow() { ev += "show" }
        override fun onAdClose() { ev += "close" }
        override fun onAdReward() { ev += "reward" }
    }
    /**
     * ok is an ad shown and then closed; no is a single load error.
     */
    private val ok = listOf("show", "close")
    private val no = listOf("err")

    /**
     * Running before and after each test also clears state left behind by a test that failed
     * midway.
     */
    @Before
    @After
    fun reset() {
        // Copied first, because end removes each controller from ctrls while the loop runs.
        ctrls.toList().forEach { it.end() }
        resetAds()
        // Clears the splash eye ad kept at file level by the splash extension, so showSplashEye
        // starts empty in each test.
        setStatic("com.sy.lib_topon_ad.splash.SplashExtensionKt", "splashEyeAd", null)
        // Empties the five per-tag manager maps so that no manager cached by one test is reused by
        // the next.
        listOf(bannerManagerMap, flowManagerMap, interstitialManagerMap, fullAdManagerMap, rewardManagerMap).forEach { it.clear() }
    }

    private fun ActivityController<*>.end() { ctrls -= this; destroy() }
    /**
     * setup drives the activity through create, start and resume until it is visible, so views can
     * be added to it at once.
     */
    private fun <T : FragmentActivity> start(c: Class<T>) = Robolectric.buildActivity(c).setup().also { ctrls += it }
    private fun act() = start(FragmentActivity::class.java).get()
    /**
     * -1 is MATCH_PARENT for the width and -2 is WRAP_CONTENT for the height.
     */
    private fun box(a: FragmentActivity) = FrameLayout(a).apply { layoutParams = ViewGroup.LayoutParams(-1, -2) }
    private fun now() = System.currentTimeMillis()
    /**
     * Counts log lines under the ad library's tag whose message contains s.
     */
    private fun logs(s: String) = ShadowLog.getLogsForTag("lib_top-on_ad").count { s in it.msg }
    /**
     * Idling the main looper runs everything the action posted, so the returned copy holds every
     * callback it caused on that thread.
     */
    private fun go(block: () -> Unit): List<String> {
        ev.clear(); block(); shadowOf(getMainLooper()).idle(); return ev.toList()
    }

    /**
     * type defaults to the TopOn ad type. mode may be null, which intervalVipAndSwitches and
     * clickRules use to start with no mode config.
     */
    private fun init(mode: AdModeConfig?, type: Int = AdSwitchManger.AD_TYPE_TOPON) = AdSwitchManger.initAdSdkV3(
        RuntimeEnvironment.getApplication(), false, type,
        AdConfig.Builder().setAdAppId("app").setSplashId("s").setInteractionExpressId("i").setBannerId("b")
            .setFullScreenVideoId("f").setRewardVideoId("r").setInformationFlowId("n").setToponAppKey("k").build(), mode)

    /**
     * Maps named arguments onto SubConfig's positional order (on, interval, first, clicks, type);
     * the defaults give a switched-on config with zero interval and zero clicks.
     */
    private fun sub(interval: Int = 0, clicks: Int = 0, type: Int = 1, first: Int = 0, on: Int = 1) =
        SubConfig(on, interval, first, clicks, type)

    /**
     * Switches on every format that videoFormats and viewFormatsAndSplash show, with no interval.
     */
    private fun all() = AdModeConfig(open_screen = sub(), banner = sub(), insert_screen_half = sub(),
        insert_screen_full = sub(), excitation = sub(), information = sub())

    @Test
    fun mainScreenBannerAndInsert() {
        // The stored switch JSON turns ads on with type 1 and gives the half-screen insert a 60 s
        // interval; it is read back through SwitchKeyV3Helper.
        MmkvUtils.save("switch_key_v3", """{"ad_switch":1,"ad_type":1,"banner_id":"b",
            "mode_config":{"insert_screen_half":{"switch":1,"time_interval":60}}}""")
        init(SwitchKeyV3Helper.getV3ModeConfig())
        var main = start(MainActivity::class.java)
        // Draining the looper lets MainActivity's start-up ad loads complete.
        go {}
        val banner = main.get().findViewById<FrameLayout>(R.id.fl_banner_ad)!!.getChildAt(0) as ATBannerView
        assertEquals(ScreenUtils.getScreenWidth(), banner.layoutParams.width)
        assertEquals(0, banner.childCount)
        // With no fill, the banner load and the insert load each fail exactly once.
        assertEquals(1, logs("banner广告加载失败"))
        assertEquals(1, logs("插屏广告加载失败"))
        // Pausing and resuming must not load the insert again, so its failure count stays at 1.
        go { main.pause().resume() }
        assertEquals(1, logs("插屏广告加载失败"))
        main.end()
        // Ending MainActivity is expected to drop its banner and insert managers from the maps.
        assertFalse(bannerManagerMap.containsKey("main_banner") || interstitialManagerMap.containsKey("NewInteractionAdTag"))

        ATSDK.setTestFill(true)
        // Dating the last insert 61 s back puts it just past the 60 s interval, so the insert may
        // show on this start.
        MmkvUtils.save("NewInteractionAdTag", now() - 61_000)
        main = start(MainActivity::class.java)
        go {}
        val slot = main.get().findViewById<FrameLayout>(R.id.fl_banner_ad)!!
        assertEquals(1, (slot.getChildAt(0) as ATBannerView).childCount)
        assertEquals(1, logs("插屏广告展示"))
    }

    @Test
    fun videoFormats() {
        init(all())
        val a = act()
        // Each call passes VIP false and switch on; the insert uses the tag t.
        val calls = listOf({ AdShowHelper.showInsertAd(false, true, a, "t", rec) },
            { AdShowHelper.showFullAd(false, true, a, rec) }, { AdShowHelper.showRewardAd(false, true, a, rec) })
        // Without fill, each format reports exactly one load error.
        calls.forEach { assertEquals(no, go(it)) }
        ATSDK.setTestFill(true)
        assertEquals(ok, go(calls[0]))
        assertEquals(ok, go(calls[1]))
        // The reward video reports reward between show and close.
        assertEquals(listOf("show", "reward", "close"), go(calls[2]))
    }

    @Test
    fun viewFormatsAndSplash() {
        init(all())
        val a = act()
        val (b, f, s) = List(3) { box(a) }
        val banner = { AdShowHelper.showBannerAd(false, true, a, b, "bt", rec) }
        val flow = { AdShowHelper.showInformationAd(false, true, a, f, "ft", rec) }
        val splash = { AdShowHelper.showSplashAd(true, a, s) { ev += "end" } }
        // With no fill, the banner reports nothing and leaves an empty ATBannerView in its box,
        // while the flow ad reports an error.
        assertEquals(listOf<String>(), go(banner))
        assertEquals(0, (b.getChildAt(0) as ATBannerView).childCount)
        assertEquals(no, go(flow))
        // The splash calls its end callback whether or not an ad is shown.
        assertEquals(listOf("end"), go(splash))
        assertEquals(0, s.childCount)

        ATSDK.setTestFill(true)
        go(banner)
        assertEquals(1, (b.getChildAt(0) as ATBannerView).childCount)
        go(flow)
        assertEquals("广告", f.findViewById<TextView>(R.id.native_ad_title)!!.text.toString())
        // Tapping the native close view reports close and empties the flow box.
        assertEquals(listOf("close"), go { f.findViewById<View>(R.id.native_ad_close)!!.performClick() })
        assertEquals(0, f.childCount)
        assertEquals(listOf("end"), go(splash))
        assertEquals(1, s.childCount)
        val content = a.findViewById<FrameLayout>(android.R.id.content)!!
        val n = content.childCount
        // The splash eye moves from the splash box into the activity's content view, adding one
        // child there.
        go { AdSwitchManger.showSplashEye(a) }
        assertEquals(n + 1, content.childCount)
        assertEquals(0, s.childCount)
        // A second call adds nothing, because the splash eye shows only once.
        go { AdSwitchManger.showSplashEye(a) }
        assertEquals(n + 1, content.childCount)
    }

    @Test
    fun intervalVipAndSwitches() {
        // With no mode config, the insert rules below come from the defaults inside AdShowHelper.
        init(null)
        ATSDK.setTestFill(true)
        val a = act()
        fun ins(tag: String?, vip: Boolean = false, on: Boolean = true) = go { AdShowHelper.showInsertAd(vip, on, a, tag, rec) }
        // A null tag shows once and is refused the next time, so null also keeps an interval; tag
        // x is separate and shows.
        assertEquals(ok, ins(null))
        assertEquals(no, ins(null))
        assertEquals(ok, ins("x"))
        // Expected default interval is 180 s: 179 s back is still inside it, and 181 s back is
        // past it.
        MmkvUtils.save("x", now() - 179_000)
        assertEquals(no, ins("x"))
        MmkvUtils.save("x", now() - 181_000)
        // A VIP call and a switched-off call are refused even past the interval and leave the
        // stored time alone, so the next plain call shows.
        assertEquals(no, ins("x", true))
        assertEquals(no, ins("x", on = false))
        assertEquals(ok, ins("x"))
        // A shown insert stores its show time under its tag as a Long.
        assertTrue(now() - MmkvUtils.get("x", 0L) < 10_000)
        // A half-screen insert config with zero interval lets y show twice in a row and stores no
        // time under y; open_screen gets a 60 s interval.
        AdShowHelper.setModeConfig(AdModeConfig(insert_screen_half = sub(), open_screen = sub(60)))
        assertEquals(ok, ins("y"))
        assertEquals(ok, ins("y"))
        assertEquals(0L, MmkvUtils.get("y", 0L))

        val s = box(a)
        // sp runs a splash show, expects only the end callback and returns the box's child count,
        // which grows by one for each splash actually shown.
        val sp = { on: Boolean -> assertEquals(listOf("end"), go { AdShowHelper.showSplashAd(on, a, s) { ev += "end" } }); s.childCount }
        assertEquals(1, sp(true))
        // A second splash inside the 60 s open-screen interval is not shown.
        assertEquals(1, sp(true))
        // Dating the last splash 61 s back passes the interval. A switched-off call still adds
        // nothing and keeps that time, so the next call shows.
        MmkvUtils.save("key_v3_splash_showed", now() - 61_000)
        assertEquals(1, sp(false))
        assertEquals(2, sp(true))
        // Switching both formats off in the mode config blocks splash and insert even with fill.
        AdShowHelper.setModeConfig(AdModeConfig(insert_screen_half = sub(on = 0), open_screen = sub(on = 0)))
        assertEquals(2, sp(true))
        assertEquals(no, ins("z"))
    }

    @Test
    fun clickRules() {
        init(null)
        ATSDK.setTestFill(true)
        val a = act()
        fun click(pos: Int, vip: Boolean = false, on: Boolean = true) = go { AdShowHelper.adEvent(vip, on, pos, a, rec) }
        // With no mode config, a click position shows nothing.
        assertEquals(no, click(1))
        // Expected per position: 1 shows on every 2nd click, and 2 shows on its first click (first
        // = 1) but not the next. 3, with type 3, plays a reward video, and 4 shows on each non-VIP
        // click. 5, with type 9, shows nothing.
        AdShowHelper.setModeConfig(AdModeConfig(click_model_function1 = sub(clicks = 2),
            click_model_function2 = sub(clicks = 5, first = 1, type = 2), click_model_function3 = sub(type = 3),
            click_model_function4 = sub(clicks = 1), click_model_function5 = sub(type = 9)))
        assertEquals(no, click(1))
        assertEquals(ok, click(1))
        assertEquals(no, click(1))
        assertEquals(ok, click(2))
        assertEquals(no, click(2))
        assertEquals(listOf("show", "reward", "close"), click(3))
        assertEquals(no, click(3, on = false))
        assertEquals(no, click(4, true))
        assertEquals(ok, click(4))
        assertEquals(no, click(5))
        // Changing the live config's switch takes effect on the very next click.
        AdShowHelper.adModeConfig!!.click_model_function3._switch = 0
        assertEquals(no, click(3))
    }

    @Test
    fun loadCheckByTag() {
        val a = act()
        val r = mutableListOf<Pair<Boolean, AdErrorEnum?>>()
        // The arguments are judge, switch, VIP and force, with a 60 s interval; each call appends
        // the callback's can-load flag and error to r.
        val chk = { judge: Boolean, on: Boolean, vip: Boolean, force: Boolean ->
            checkCanLoadAdByTag(a, judge, on, vip, "t", "banner", force, 60) { c, e, _ -> r += c to e }
        }
        chk(true, false, false, false)
        chk(false, true, true, false)
        chk(true, true, false, false)
        chk(true, true, false, false)
        chk(true, true, false, true)
        chk(false, true, false, false)
        MmkvUtils.save("key_ad_load_time_t", now() - 61_000)
        chk(true, true, false, false)
        // Expected in call order: switch off, then VIP. The first load passes, and the second
        // inside 60 s gets IN_INTERVAL. force passes, and judge false passes. After the load time
        // is dated 61 s back, the next load passes.
        assertEquals(listOf(false to AD_SWITCH_OFF, false to IS_VIP, true to null, false to IN_INTERVAL,
            true to null, true to null, true to null), r)
    }

    @Test
    fun topOnRefusesBeforeInit() {
        val a = act()
        val got = mutableListOf<Any?>()
        val l = object : IAdListener {
            override fun onAdLoadError(msg: String?) { got += msg }
            override fun onAdLoadError(errorCode: AdErrorEnum?, msg: String?) { got += errorCode }
        }
        val mode = all()
        // Initialising with type 2 keeps the mode config but leaves checkSDKInit false.
        init(mode, 2)
        assertSame(mode, AdShowHelper.adModeConfig)
        assertFalse(checkSDKInit("插屏", l))
        // A failed check calls both listener overloads: the message one first, then the one with
        // SDK_NOT_INIT.
        assertEquals(listOf("插屏广告: 广告SDK未初始化", SDK_NOT_INIT), got)
        // Before init, an insert reports an error and caches no manager under its tag, while a
        // splash still calls its end callback.
        assertEquals(no, go { AdShowHelper.showInsertAd(false, true, a, "t", rec) })
        assertFalse(interstitialManagerMap.containsKey("t"))
        assertEquals(listOf("end"), go { AdShowHelper.showSplashAd(true, a, box(a)) { ev += "end" } })
        // An init with the default type makes the check pass.
        init(mode)
        assertTrue(checkSDKInit("插屏", l))
    }

    @Test
    fun eachActivityKeepsItsOwnBannerAndFlow() {
        init(all())
        ATSDK.setTestFill(true)
        val (old, new) = List(2) { start(FragmentActivity::class.java) }
        // Loads a banner and a flow ad under the same tag, "same", into two new boxes in x.
        fun load(x: FragmentActivity) = List(2) { box(x) }.also { (b, f) ->
            go { AdShowHelper.showBannerAd(false, true, x, b, "same", rec); AdShowHelper.showInformationAd(false, true, x, f, "same", rec) }
        }
        load(old.get())
        val (b, f) = load(new.get())
        assertEquals(1, (b.getChildAt(0) as ATBannerView).childCount)
        assertNotNull(f.findViewById<TextView>(R.id.native_ad_title))
        // Ending the first activity must leave the second's managers under the shared tag; only
        // ending the second removes them.
        old.end()
        assertTrue(bannerManagerMap.containsKey("same") && flowManagerMap.containsKey("same"))
        new.end()
        assertFalse(bannerManagerMap.containsKey("same") || flowManagerMap.containsKey("same"))
    }
}
