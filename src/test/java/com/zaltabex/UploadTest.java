/*
 * Checks the attribution upload that privacy consent sets off, and the date rules behind it. Each
 * upload case sets an OAID and a channel, calls initThirdSdk as consent does, then polls the
 * captured logs for the uploader's outcome line, because results show only there, request bodies
 * included under the LoggingInterceptor tag. The date case stores users with chosen create times
 * and calls ChannelUpload's checks directly.
 */
package com.zaltabex;

import static com.zaltabex.TestSupport.await;
import static com.zaltabex.TestSupport.setStatic;
import static org.junit.Assert.*;

import com.umeng.analytics.pro.aa;
import com.zaltabex.libbasecoreui.BaseApplication;
import com.zaltabex.libbasecoreui.R;
import com.zaltabex.libbasecoreui.constants.AppConfigInfo;
import com.zaltabex.libbasecoreui.upload.ChannelUpload;
import com.zaltabex.libbasecoreui.user.UserInfo;
import com.zaltabex.libbasecoreui.user.UserInfoEntity;
import com.zaltabex.libbasecoreui.user.UserInfoUtils;
import com.zaltabex.libbasecoreui.utils.MmkvUtils;
import com.zaltabex.module_host.LauncherActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.text.SimpleDateFormat;
import java.time.LocalDate;

@RunWith(RobolectricTestRunner.class)
public class UploadTest {
    /**
     * Read when each test instance is built, before the test changes it; CHANNEL is static, so
     * without the restore in reset a channel set here would stay for later tests in this JVM.
     */
    private final String channel = AppConfigInfo.CHANNEL;

    @After
    public void reset() throws Exception {
        AppConfigInfo.CHANNEL = channel;
        oaid(null);
        new StartTest().reset();
    }

    /** The OAID that the analytics SDK's device-id supplier gives (none on Robolectric). */
    private static void oaid(String id) throws Exception {
        setStatic("com.umeng.analytics.pro.ab", "a", id == null ? null : (aa) c -> id);
        setStatic("com.umeng.analytics.pro.ab", "b", id != null);
    }

    private static boolean logged(String text) {
        return ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains(text));
    }

    /** Starts what consent starts and waits for the uploader's outcome. */
    private static void upload(String id, String ch, String outcome) throws Exception {
        // Logs pile up until cleared, so without this the second upload in sentToServerOnce could
        // match the first run's activation line and outcome text.
        ShadowLog.clear();
        oaid(id);
        AppConfigInfo.CHANNEL = ch;
        // The upload runs off the main thread against the real server, so its result is awaited
        // rather than read straight after this call; await fails after 10 s if the outcome never
        // appears.
        BaseApplication.getApplication().initThirdSdk();
        await(() -> logged(outcome));
    }

    @Test
    public void afterConsentWithoutOaid() throws Exception {
        LauncherActivity a = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.privacy_confirm).performClick();
        // Robolectric offers no OAID, so consent ends with the empty-OAID log line and the
        // launcher finishing, and no request reaches the public API path.
        await(() -> logged("oaid为空") && a.isFinishing());
        assertFalse(logged("api/v1/public/"));
    }

    @Test
    public void sentToServerOnce() throws Exception {
        upload("oaid-t2", "oppo", "oppo归因上传结果: {\"code\":200");
        assertTrue(ShadowLog.getLogsForTag("LoggingInterceptor").stream()
                .anyMatch(l -> l.msg.contains("\"oaid\":\"oaid-t2\"") && l.msg.contains("activation")));
        // FIRST_LAUNCH reads true while unset; waiting for false makes the next upload a repeat
        // launch, which still sends the OAID but no activation.
        await(() -> !MmkvUtils.get("FIRST_LAUNCH", true));
        upload("oaid-t2", "VIVO", "vivo归因上传结果: {\"code\":200");
        assertTrue(logged("\"oaid\":\"oaid-t2\""));
        assertFalse(logged("activation"));
    }

    @Test
    public void oppoSkipsAOaidAndTablet() throws Exception {
        upload("A-t2", "oppo", "oaid以A开头");
        assertFalse(logged("api/v1/public/"));
        // After the xlarge qualifier the screen counts as a tablet, so this channel again skips
        // the request.
        RuntimeEnvironment.setQualifiers("xlarge");
        upload("oaid-t2", "oppo", "平板设备");
        assertFalse(logged("api/v1/public/"));
    }

    private static void user(String createTime) {
        UserInfoEntity e = new UserInfoEntity();
        e.userInfo = new UserInfo();
        e.userInfo.create_time = createTime;
        UserInfoUtils.getInstance().saveUserInfo(e);
    }

    @Test
    public void dateChecks() {
        ChannelUpload u = new ChannelUpload();
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long now = System.currentTimeMillis(), min = 60_000, week = 7 * 1440 * min;
        // Registration counts as recent within three minutes: 170 s ago passes, 190 s ago fails.
        // The seven-day window below is probed one minute either side of its edge.
        user(f.format(now - 3 * min + 10_000));
        assertTrue(u.checkIsRegister());
        user(f.format(now - 3 * min - 10_000));
        assertFalse(u.checkIsRegister());
        user(f.format(now - week + min));
        assertTrue(u.checkPayWithinSevendays$eyetest());
        user(f.format(now - week - min));
        assertFalse(u.checkPayWithinSevendays$eyetest());
        LocalDate today = LocalDate.now();
        // Retention holds only for a create time dated yesterday: both ends of yesterday pass,
        // today's midnight and the day before yesterday fail, hence the expected i < 2.
        String[] times = {today.minusDays(1) + " 00:00:00", today.minusDays(1) + " 23:59:59",
                today + " 00:00:00", today.minusDays(2) + " 23:59:59"};
        for (int i = 0; i < 4; i++) {
            user(times[i]);
            assertEquals(times[i], i < 2, u.checkSeconddayRetention$eyetest());
        }
    }
}
