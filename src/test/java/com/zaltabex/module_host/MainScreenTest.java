/*
 * Checks the main screen and the pages reached from it: the two-tab bar, the home entries, the
 * update prompt, the rows of the mine page, feedback, privacy settings and the permission
 * interval. Server switches come from JSON saved under switch_key, so each case writes that JSON
 * before acting. Navigation is read from the intents the app records and, where needed, the target
 * is built from that intent. Before each test the router's context is pointed at this test's
 * application, since it keeps the first test's and starts would otherwise land elsewhere.
 */
package com.zaltabex.module_host;

import static com.zaltabex.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zaltabex.libbasecoreui.constants.AppConfigInfo;
import com.zaltabex.libbasecoreui.feedback.OneFeedbackActivity;
import com.zaltabex.libbasecoreui.feedback.TwoFeedbackActivity;
import com.zaltabex.libbasecoreui.ui.AboutUsActivity;
import com.zaltabex.libbasecoreui.ui.AgreementActivity;
import com.zaltabex.libbasecoreui.ui.CustomerServiceActivity;
import com.zaltabex.libbasecoreui.ui.PrivacySettingActivity;
import com.zaltabex.libbasecoreui.utils.MmkvUtils;
import com.zaltabex.module_home.activity.AstigmatismActivity;
import com.zaltabex.module_home.activity.BlindnessActivity;
import com.zaltabex.module_home.activity.TableActivity;
import com.zaltabex.module_home.activity.VisionActivity;
import com.zaltabex.module_host.utils.PermissionTimeUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Before
    public void arouterContext() throws Exception {
        routeFromThisApp();
    }

    /**
     * Built and resumed without keeping the controller, so the activity is never torn down here.
     */
    private static MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tap(Dialog d, int id) {
        d.findViewById(id).performClick();
        idle();
    }

    private static void assertTab(View tab, int colour, int icon) {
        assertEquals(colour, ((TextView) tab.findViewById(R.id.title)).getCurrentTextColor());
        // Compares the drawable's source resource id, which the shadow records, as the tab's icon.
        assertEquals(icon, shadowOf(((ImageView) tab.findViewById(R.id.title_img)).getDrawable())
                .getCreatedFromResId());
    }

    /**
     * Pops the next recorded start, checks its class and builds that activity from the same intent
     * so its extras arrive; throws if nothing was started.
     */
    private static <T extends Activity> T open(Class<T> cls) {
        Intent i = nextStarted();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    private static String page(MainActivity a) {
        // The resumed fragment is the page in view; null when none is resumed.
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (f.isResumed()) return f.getClass().getSimpleName();
        return null;
    }

    @Test
    public void tabsSwitchPagesIconsAndColours() {
        MainActivity a = main();
        // The indicator's first child holds the tab views; exactly two are expected, home then
        // mine.
        ViewGroup nav = (ViewGroup) a.binding.magicIndicator.getChildAt(0);
        assertEquals(2, nav.getChildCount());
        View home = nav.getChildAt(0), mine = nav.getChildAt(1);
        assertEquals("首页", ((TextView) home.findViewById(R.id.title)).getText().toString());
        assertEquals("我的", ((TextView) mine.findViewById(R.id.title)).getText().toString());
        // Selected tabs use the darker brown and a _sel icon, unselected the lighter one; no
        // dialog shows on a plain start.
        int sel = Color.parseColor("#7C4E13"), nor = Color.parseColor("#BFA482");
        assertTab(home, sel, R.mipmap.ic_sy_sel);
        assertTab(mine, nor, R.mipmap.ic_wd);
        assertEquals("HomeFragment", page(a));
        assertNull(ShadowDialog.getLatestDialog());

        // Each click swaps the page and both tabs' colours and icons, checked one way and back.
        mine.performClick();
        idle();
        assertEquals("MineFragment", page(a));
        assertTab(home, nor, R.mipmap.ic_sy_nor);
        assertTab(mine, sel, R.mipmap.ic_wd_sel);

        home.performClick();
        idle();
        assertEquals("HomeFragment", page(a));
        assertTab(home, sel, R.mipmap.ic_sy_sel);
        assertTab(mine, nor, R.mipmap.ic_wd);
    }

    @Test
    public void homeEntriesOpenTheirScreens() {
        MainActivity a = main();
        // Parallel arrays: clicking ids[i] must start to[i].
        int[] ids = {R.id.rela_vision, R.id.rela_blindness, R.id.rela_astigmatism, R.id.rela_table};
        Class<?>[] to = {VisionActivity.class, BlindnessActivity.class, AstigmatismActivity.class,
                TableActivity.class};
        for (int i = 0; i < ids.length; i++) {
            click(a, ids[i]);
            assertEquals(to[i].getName(), started());
        }
    }

    @Test
    public void updateDialogOnlyForNewerVersion() {
        // A version_code equal to the app's own shows no prompt; one higher shows update_content,
        // and confirming closes it and opens download_url with ACTION_VIEW.
        MmkvUtils.save("switch_key", "{\"version_code\":" + AppConfigInfo.VERSION_CODE + "}");
        main();
        assertNull(ShadowDialog.getLatestDialog());

        MmkvUtils.save("switch_key", "{\"version_code\":" + (AppConfigInfo.VERSION_CODE + 1)
                + ",\"update_content\":\"新版本\",\"download_url\":\"https://localhost/a.apk\"}");
        main();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals("新版本", ((TextView) d.findViewById(R.id.tv_tips_message)).getText().toString());
        tap(d, R.id.tv_tips_confirm);
        assertFalse(d.isShowing());
        Intent i = nextStarted();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("https://localhost/a.apk", i.getDataString());
    }

    @Test
    public void mineRowsOpenPagesAndDialogs() {
        MainActivity a = main();
        // Jumps to the mine page without animation, so its rows exist at once.
        a.binding.viewPager.setCurrentItem(1, false);
        idle();

        click(a, R.id.rela_gywm);
        String about = ((TextView) open(AboutUsActivity.class).findViewById(R.id.tv_page_content))
                .getText().toString();
        assertTrue(about.contains("版本号：" + AppConfigInfo.VERSION_NAME));
        assertTrue(about.contains(AppConfigInfo.APP_COMPANY));
        click(a, R.id.rela_lxkf);
        assertTrue(((TextView) open(CustomerServiceActivity.class).findViewById(R.id.tv_page_content))
                .getText().toString().contains(AppConfigInfo.CUSTOMER_SERVICE));
        click(a, R.id.rela_tkxy);
        assertEquals(PrivacySettingActivity.class.getName(), started());

        // With no feedback_type the row starts nothing; type 1 opens the form without a contact
        // field, type 2 the form with one.
        click(a, R.id.rela_yjfk);
        assertNull(nextStarted());
        MmkvUtils.save("switch_key", "{\"feedback_type\":1}");
        click(a, R.id.rela_yjfk);
        assertEquals(OneFeedbackActivity.class.getName(), started());
        MmkvUtils.save("switch_key", "{\"feedback_type\":2}");
        click(a, R.id.rela_yjfk);
        assertEquals(TwoFeedbackActivity.class.getName(), started());

        click(a, R.id.rela_qlhc);
        Dialog tips = ShadowDialog.getLatestDialog();
        assertEquals("你确定要清除缓存吗？",
                ((TextView) tips.findViewById(R.id.tv_tips_message)).getText().toString());
        tap(tips, R.id.tv_tips_cancel);
        assertFalse(tips.isShowing());
        click(a, R.id.rela_qlhc);
        tips = ShadowDialog.getLatestDialog();
        tap(tips, R.id.tv_tips_confirm);
        assertFalse(tips.isShowing());
        // Confirming swaps the tips dialog for a separate loading dialog.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertNotSame(tips, loading);
        assertTrue(loading.isShowing());
        // The loading dialog still shows at 1400 ms and is gone by 1500 ms, with the success toast
        // appearing only then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        assertTrue(loading.isShowing());
        assertNull(toast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse(loading.isShowing());
        assertEquals("清理成功", toast());
    }

    /**
     * Request details are read from the lines the HTTP logging interceptor writes.
     */
    private static boolean sent(String part) {
        return ShadowLog.getLogsForTag("LoggingInterceptor").stream()
                .anyMatch(l -> l.msg.contains(part));
    }

    @Test
    public void feedbackSubmitsToServer() throws Exception {
        OneFeedbackActivity one = Robolectric.buildActivity(OneFeedbackActivity.class).setup().get();
        assertFalse(one.findViewById(R.id.et_contact).isShown());
        ((EditText) one.findViewById(R.id.et_content)).setText("  ");
        click(one, R.id.tv_submit);
        assertEquals("请输入反馈内容", toast());
        Thread.sleep(300);
        assertFalse(sent("api/v1/feedback"));
        assertFalse(one.isFinishing());

        String host = AppConfigInfo.HTTP_HOST;
        // An unreachable host makes the submit fail, so a different toast appears while the page
        // stays open.
        AppConfigInfo.HTTP_HOST = "localhost:1";
        ((EditText) one.findViewById(R.id.et_content)).setText("看不清");
        click(one, R.id.tv_submit);
        await(() -> toast() != null && !toast().equals("请输入反馈内容"));
        assertNotEquals("提交成功", toast());
        assertFalse(one.isFinishing());

        AppConfigInfo.HTTP_HOST = host;
        TwoFeedbackActivity two = Robolectric.buildActivity(TwoFeedbackActivity.class).setup().get();
        assertTrue(two.findViewById(R.id.et_contact).isShown());
        ((EditText) two.findViewById(R.id.et_content)).setText("blurry");
        ((EditText) two.findViewById(R.id.et_contact)).setText("13800000000");
        click(two, R.id.tv_submit);
        await(two::isFinishing);
        assertEquals("提交成功", toast());
        assertTrue(sent("content=blurry") && sent("contact=13800000000"));
    }

    @Test
    public void privacySettingsOpenDocsAndWithdraw() {
        String key = "privacyDialogIsShow";
        MmkvUtils.save(key, true);
        PrivacySettingActivity a = Robolectric.buildActivity(PrivacySettingActivity.class).setup().get();
        click(a, R.id.tv_user_agreement);
        // The agreement page gets type 1 for the user agreement and 2 for the privacy policy.
        assertEquals(1, open(AgreementActivity.class).getIntent().getIntExtra("type", 0));
        click(a, R.id.tv_privacy_policy);
        assertEquals(2, open(AgreementActivity.class).getIntent().getIntExtra("type", 0));

        // Cancelling the withdraw dialog keeps privacyDialogIsShow true and the page open;
        // confirming sets it false and finishes the page.
        click(a, R.id.tv_withdraw);
        tap(ShadowDialog.getLatestDialog(), R.id.tv_tips_cancel);
        assertTrue(MmkvUtils.get(key, false));
        assertFalse(a.isFinishing());
        click(a, R.id.tv_withdraw);
        tap(ShadowDialog.getLatestDialog(), R.id.tv_tips_confirm);
        assertFalse(MmkvUtils.get(key, true));
        assertTrue(a.isFinishing());
    }

    @Test
    public void permissionAskedOncePerInterval() {
        long h = 3600_000L, now = System.currentTimeMillis();
        // With no time stored yet the request is due; after saving now it is not. A time 47 h back
        // still blocks and 49 h back allows, so the interval lies between the two.
        assertTrue(PermissionTimeUtil.checkIsShowApplyPermission());
        PermissionTimeUtil.savePermissionApplyTime();
        assertFalse(PermissionTimeUtil.checkIsShowApplyPermission());
        MmkvUtils.save("permissionApplyTime", now - 47 * h);
        assertFalse(PermissionTimeUtil.checkIsShowApplyPermission());
        MmkvUtils.save("permissionApplyTime", now - 49 * h);
        assertTrue(PermissionTimeUtil.checkIsShowApplyPermission());
    }
}
