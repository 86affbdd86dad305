/*
 * Robolectric tests of start-up from LauncherActivity: the consent dialog, its document links,
 * refusal, and acceptance leading to MainActivity with switches and a guest user loaded from
 * AppConfigInfo.HTTP_HOST. routeFromThisApp runs before each test. After each test the host and
 * application id are put back and ad state is reset. Consent is read straight from the key the
 * dialog writes. toMain handles each passage to the main screen, with dialog false for launches
 * where consent is already stored.
 */
package com.zaltabex;

import static com.zaltabex.TestSupport.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.zaltabex.libbasecoreui.R;
import com.zaltabex.libbasecoreui.baseswitch.SwitchKeyUtils;
import com.zaltabex.libbasecoreui.baseswitch.SwitchKeyV3Helper;
import com.zaltabex.libbasecoreui.constants.AppConfigInfo;
import com.zaltabex.libbasecoreui.ui.AgreementActivity;
import com.zaltabex.libbasecoreui.user.UserInfoEntity;
import com.zaltabex.libbasecoreui.user.UserInfoUtils;
import com.zaltabex.libbasecoreui.utils.MmkvUtils;
import com.zaltabex.module_host.LauncherActivity;
import com.zaltabex.module_host.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Captured at construction so that reset can restore what failedFetchStillGoesMain changes.
     */
    private final String host = AppConfigInfo.HTTP_HOST, appId = AppConfigInfo.APPLICATION_ID;

    @Before
    public void router() throws Exception {
        routeFromThisApp();
    }

    @After
    public void reset() throws Exception {
        AppConfigInfo.HTTP_HOST = host;
        AppConfigInfo.APPLICATION_ID = appId;
        resetAds();
    }

    private static ActivityController<LauncherActivity> launch() {
        return Robolectric.buildActivity(LauncherActivity.class).setup();
    }

    private static boolean consent() {
        return MmkvUtils.get("privacyDialogIsShow", false);
    }

    /**
     * Expects the newest dialog to be showing and to carry the consent title.
     */
    private static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals("温馨提示", ((TextView) d.findViewById(R.id.privacy_title)).getText().toString());
        return d;
    }

    /** Taps the dialog's confirm button and waits until the launcher has gone to the main screen. */
    private static void toMain(ActivityController<LauncherActivity> c, boolean dialog) throws Exception {
        LauncherActivity a = c.get();
        // With dialog false, consent has to be stored already from an earlier acceptance.
        if (dialog) dialog().findViewById(R.id.privacy_confirm).performClick();
        assertTrue(consent());
        // Waits for the launcher to finish before checking which activity it started.
        await(a::isFinishing);
        assertEquals(MainActivity.class.getName(), started());
        // Runs the rest of the lifecycle so the launcher does not outlive the test.
        c.pause().stop().destroy();
    }

    @Test
    public void refuseAndLinks() {
        LauncherActivity a = launch().get();
        Dialog d = dialog();
        TextView msg = d.findViewById(R.id.privacy_message);
        String text = msg.getText().toString();
        assertTrue(text.contains(AppConfigInfo.APP_NAME) && text.contains(AppConfigInfo.APP_COMPANY));
        Spanned s = (Spanned) msg.getText();
        String[] docs = {"《用户协议》", "用户协议", "《隐私政策》", "隐私政策"};
        // Steps by two: docs[i] is the bracketed name searched for in the message, and docs[i + 1]
        // is the title the opened page must show.
        for (int i = 0; i < 4; i += 2) {
            int at = text.indexOf(docs[i]);
            // Taps the span under the name's first character, which must open AgreementActivity.
            s.getSpans(at, at + 1, ClickableSpan.class)[0].onClick(msg);
            Intent intent = nextStarted();
            assertEquals(AgreementActivity.class.getName(), intent.getComponent().getClassName());
            AgreementActivity page = Robolectric.buildActivity(AgreementActivity.class, intent).setup().get();
            assertEquals(docs[i + 1], page.getTitle().toString());
        }
        assertTrue(d.isShowing());
        d.findViewById(R.id.privacy_cancel).performClick();
        // Refusing finishes the launcher without storing consent or starting another activity.
        assertTrue(a.isFinishing());
        assertFalse(d.isShowing() || consent());
        assertNull(nextStarted());
    }

    @Test
    public void acceptFetchesSwitchesAndUser() throws Exception {
        toMain(launch(), true);
        // With no ad fill, the splash load fails and is logged under the ad tag.
        assertTrue(ShadowLog.getLogsForTag("lib_top-on_ad").stream().anyMatch(l -> l.msg.contains("开屏广告加载失败")));
        // Waits until the pay status, which comes with the loaded switches, turns true.
        await(SwitchKeyUtils::getPayStatus);
        assertTrue(SwitchKeyV3Helper.getAdSwitch());
        assertEquals(1, SwitchKeyV3Helper.getAdType());
        assertEquals("a_eyetest", SwitchKeyV3Helper.getAdAppIdV3());
        assertEquals("b_eyetest_splash", SwitchKeyV3Helper.getSplashIdV3());
        assertEquals("b_eyetest_reward", SwitchKeyV3Helper.getRewardIdV3());
        assertEquals(180, SwitchKeyV3Helper.getV3ModeConfig().getInsert_screen_half().getTime_interval());
        assertEquals(1, SwitchKeyV3Helper.getV3ModeConfig().getPay_model().getDialog_switch());

        // The second launch has consent stored and must not show a new dialog.
        int shown = ShadowDialog.getShownDialogs().size();
        toMain(launch(), false);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());

        Robolectric.buildActivity(MainActivity.class).setup();
        await(() -> UserInfoUtils.getInstance().getUserInfoEntity() != null);
        UserInfoEntity guest = UserInfoUtils.getInstance().getUserInfoEntity();
        assertFalse(guest.token.isEmpty() || UserInfoUtils.getInstance().isVip());
        // Clearing the stored user makes the next MainActivity load it again; a matching token and
        // creation time mean the same guest came back.
        MmkvUtils.save("user_info", "");
        Robolectric.buildActivity(MainActivity.class).setup();
        await(() -> UserInfoUtils.getInstance().getUserInfoEntity() != null);
        UserInfoEntity again = UserInfoUtils.getInstance().getUserInfoEntity();
        assertEquals(guest.token, again.token);
        assertEquals(guest.userInfo.create_time, again.userInfo.create_time);
    }

    @Test
    public void failedFetchStillGoesMain() throws Exception {
        AppConfigInfo.APPLICATION_ID = "com.example.unknown";
        toMain(launch(), true);
        // Port 0 picks a free port, and closing the socket leaves that port with no listener, so
        // requests to it fail.
        try (ServerSocket socket = new ServerSocket(0)) {
            AppConfigInfo.HTTP_HOST = "localhost:" + socket.getLocalPort();
        }
        AppConfigInfo.APPLICATION_ID = appId;
        toMain(launch(), false);
        // After the failed loads, ads and pay both stay off.
        assertFalse(SwitchKeyV3Helper.getAdSwitch() || SwitchKeyUtils.getPayStatus());
    }
}
