/*
 * Drives the three eye tests (vision chart, colour plates, astigmatism) by tapping views and then
 * building each activity the app started from its recorded intent, since Robolectric only records
 * starts. Pay-wall cases switch on an ad mode config and pay_status 1 in the switch_key JSON, then
 * check that a dialog blocks the step, that buying VIP fails without payment, and that one watched
 * ad lets exactly one step through. Every built activity is kept so reset can tear it down, and
 * the ad layer and the static rewarded set are cleared after each test.
 */
package com.zaltabex.module_home;

import static com.zaltabex.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.anythink.core.api.ATSDK;
import com.sy.module_ad_switch_manager.AdConfig;
import com.sy.module_ad_switch_manager.AdSwitchManger;
import com.zaltabex.lib_data.entity.key.AdModeConfig;
import com.zaltabex.libbasecoreui.user.UserInfoUtils;
import com.zaltabex.libbasecoreui.utils.MmkvUtils;
import com.zaltabex.module_home.activity.*;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EyeTestsTest {
    /**
     * Indexed by the E's rotation in quarter turns: 0° is right, 90° down, 180° left, 270° up.
     */
    private static final int[] DIRS = {R.id.btn_right, R.id.btn_down, R.id.btn_left, R.id.btn_up};
    /**
     * Holds every controller open() built so reset can pause, stop and destroy them; otherwise
     * those activities stay alive into the next test.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    @After
    public void reset() throws Exception {
        for (ActivityController<?> c : started) c.pause().stop().destroy();
        resetAds();
        // rewarded has no reset of its own, so a reward earned in one test would carry into later
        // ones without this clear.
        java.lang.reflect.Field f = com.zaltabex.libbasecoreui.baseswitch.PublicFunction.class.getDeclaredField("rewarded");
        f.setAccessible(true);
        ((java.util.Set<?>) f.get(null)).clear();
    }

    private <T extends Activity> T open(Class<T> c, Intent i) {
        ActivityController<T> ctl = Robolectric.buildActivity(c, i).setup();
        started.add(ctl);
        return ctl.get();
    }

    /** Opens the activity the app started last, checking its class. */
    private <T extends Activity> T follow(Class<T> c) {
        // Pops the recorded intent; if nothing was started it is null and the next line throws.
        Intent i = nextStarted();
        assertEquals(c.getName(), i.getComponent().getClassName());
        return open(c, i);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void tap(Object a, int id) {
        View v = a instanceof Activity ? ((Activity) a).findViewById(id) : ((Dialog) a).findViewById(id);
        v.performClick();
        // Idling runs the work the click posted, so views, dialogs and started intents are settled
        // before the test reads them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Answers `right` E steps by the E's turn, checking the level climbs, then taps `end`. */
    private static void eye(Activity a, String name, int right, int end) {
        // Fourteen levels; before the i-th right answer the title must show lv[i], so right can be
        // at most 14.
        String[] lv = "4.0 4.1 4.2 4.3 4.4 4.5 4.6 4.7 4.8 4.9 5.0 5.1 5.2 5.3".split(" ");
        for (int i = 0; i < right; i++) {
            assertEquals(name + "（请遮住" + (name.equals("左眼") ? "右眼" : "左眼") + "）  视力：" + lv[i],
                    text(a, R.id.tv_title));
            // & 3 folds any whole number of turns into 0..3: 270° gives 3 and btn_up, 360° gives
            // 0, and -90° gives -1 & 3 = 3, the same up.
            tap(a, DIRS[(int) (a.findViewById(R.id.tv_e).getRotation() / 90) & 3]);
        }
        if (end != 0) tap(a, end);
    }

    private static int wrong(Activity a) {
        // + binds before &, so this is the next direction clockwise, never the right one: an E at
        // 270° (up) gives 4 & 3 = 0, btn_right.
        return DIRS[(int) (a.findViewById(R.id.tv_e).getRotation() / 90) + 1 & 3];
    }

    @Test
    public void visionTest() {
        setVip(true);
        Activity a = open(VisionActivity.class, null);
        tap(a, R.id.btnnext);
        a = follow(VisionEyesActivity.class);
        tap(a, R.id.btnnext);
        assertEquals("请先选择测试左眼或者右眼", toast());
        assertNull(nextStarted());
        tap(a, R.id.image_right);
        tap(a, R.id.btnnext);
        a = follow(VisionChoiceActivity.class);
        float big = ((TextView) a.findViewById(R.id.tv_e)).getTextSize();
        // Nine right answers pass 4.0 to 4.8 and shrink the E; the wrong tap then ends this eye at
        // 4.8 and moves to the left eye, which scores 4.0 by giving up at once.
        eye(a, "右眼", 9, 0);
        assertTrue(((TextView) a.findViewById(R.id.tv_e)).getTextSize() < big);
        tap(a, wrong(a));
        eye(a, "左眼", 0, R.id.btn_unclear);
        assertTrue(a.isFinishing());
        a = follow(VisionResultActivity.class);
        assertEquals("4.0", text(a, R.id.tvleft));
        assertEquals("4.8", text(a, R.id.tvright));
        assertEquals("预估近视度数400度以上", text(a, R.id.yugu));
        assertEquals(View.VISIBLE, a.findViewById(R.id.jinshi).getVisibility());
        tap(a, R.id.btnnext);
        assertEquals(BlindnessActivity.class.getName(), started());

        // As the expected titles show, type 1 starts with the left eye; passing all 14 levels
        // gives 5.3 and moves on to the right eye without a wrong tap.
        a = open(VisionChoiceActivity.class, new Intent().putExtra("type", 1));
        eye(a, "左眼", 14, 0);
        eye(a, "右眼", 7, R.id.btn_unclear);
        a = follow(VisionResultActivity.class);
        assertEquals("5.3", text(a, R.id.tvleft));
        assertEquals("4.6", text(a, R.id.tvright));
        assertEquals("预估近视度数200度以上", text(a, R.id.yugu));

        // Type 2 starts with the right eye; 10 right answers give 4.9 and 9 give 4.8, both high
        // enough for the healthy result and a hidden myopia panel.
        a = open(VisionChoiceActivity.class, new Intent().putExtra("type", 2));
        eye(a, "右眼", 10, 0);
        tap(a, wrong(a));
        eye(a, "左眼", 9, 0);
        tap(a, wrong(a));
        a = follow(VisionResultActivity.class);
        assertEquals("4.8 4.9", text(a, R.id.tvleft) + " " + text(a, R.id.tvright));
        assertEquals("您是健康的", text(a, R.id.yugu));
        assertEquals(View.GONE, a.findViewById(R.id.jinshi).getVisibility());
    }

    @Test
    public void colourAndAstigmatism() {
        MmkvUtils.save("switch_key", "{\"pay_status\":0}");
        // Three answers per run: the first run ends normal, the second suggests colour blindness.
        // After two of three answers the bar reads 66, two thirds truncated.
        int[][] runs = {{R.id.rela_c, R.id.rela_a, R.id.rela_c}, {R.id.rela_d, R.id.rela_a, R.id.rela_b}};
        Activity a = null;
        for (int[] run : runs) {
            a = open(BlindnessActivity.class, null);
            tap(a, run[0]);
            assertEquals("测试进度：1/3", text(a, R.id.text_size));
            tap(a, run[1]);
            assertEquals("13 看不清楚", text(a, R.id.text_a) + " " + text(a, R.id.text_d));
            assertEquals(66, ((android.widget.ProgressBar) a.findViewById(R.id.progress)).getProgress());
            tap(a, run[2]);
            a = follow(ResultActivity.class);
            assertEquals(run == runs[0] ? "恭喜你！颜色识别正常" : "可能有色盲症状哦", text(a, R.id.tvresult));
        }
        tap(a, R.id.btnnext);
        a = follow(AstigmatismActivity.class);
        // Choice A, B and C in turn give these three results, each from a fresh
        // AstigmatismActivity.
        String[] res = {"恭喜你！视力正常", "可能有散光", "很有可能有散光"};
        for (int i = 0; i < 3; i++) {
            if (i > 0) a = open(AstigmatismActivity.class, null);
            tap(a, R.id.btnnext);
            a = follow(AstigmatismChoiceActivity.class);
            tap(a, new int[]{R.id.rela_a, R.id.rela_b, R.id.rela_c}[i]);
            a = follow(ResultAActivity.class);
            assertEquals("ABC".substring(i, i + 1), text(a, R.id.textchoice));
            assertEquals(res[i], text(a, R.id.tvresult));
        }
    }

    /**
     * Inits the ad switch with a reward unit and pay_status 1, which together raise the pay wall
     * the two tests below expect.
     */
    private static void payWall() {
        AdModeConfig c = new AdModeConfig();
        c.setPay_model(new AdModeConfig.PayModel(1, 1));
        AdSwitchManger.initAdSdkV3(RuntimeEnvironment.getApplication(), false, AdSwitchManger.AD_TYPE_TOPON,
                new AdConfig.Builder().setRewardVideoId("reward1").build(), c);
        MmkvUtils.save("switch_key", "{\"pay_status\":1}");
    }

    private static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d != null && d.isShowing());
        return d;
    }

    @Test
    public void paywallStopsAndBuyVipStaysUnpaid() {
        payWall();
        Activity a = open(VisionActivity.class, null);
        tap(a, R.id.btnnext);
        assertNull(nextStarted());
        // The wall leaves no activity started; cancelling only hides the dialog, and a colour
        // answer is then ignored, keeping progress at 0/3.
        tap(dialog(), R.id.btn_cancel);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        a = open(BlindnessActivity.class, null);
        tap(a, R.id.rela_c);
        assertEquals("测试进度：0/3", text(a, R.id.text_size));
        a = open(AstigmatismActivity.class, null);
        tap(a, R.id.btnnext);
        assertNull(nextStarted());
        // With no payment service the VIP button only toasts; the user stays non-VIP and the next
        // tap meets the dialog again.
        tap(dialog(), R.id.btn_vip);
        assertEquals("支付服务暂不可用，无法开通VIP", toast());
        assertFalse(UserInfoUtils.getInstance().isVip());
        tap(a, R.id.btnnext);
        assertNull(nextStarted());
        dialog();
    }

    @Test
    public void adRewardLetsOneUseThrough() {
        payWall();
        // Test fill makes the rewarded ad load. Watching it does not replay the blocked answer, so
        // progress stays 0/3; the next answer passes and the one after is blocked again.
        ATSDK.setTestFill(true);
        Activity a = open(BlindnessActivity.class, null);
        tap(a, R.id.rela_a);
        tap(dialog(), R.id.btn_ad);
        assertEquals("测试进度：0/3", text(a, R.id.text_size));
        tap(a, R.id.rela_a);
        assertEquals("测试进度：1/3", text(a, R.id.text_size));
        tap(a, R.id.rela_a);
        assertEquals("测试进度：1/3", text(a, R.id.text_size));
        dialog();
    }
}
