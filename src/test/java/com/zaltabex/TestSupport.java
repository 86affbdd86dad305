package com.zaltabex;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.anythink.core.api.ATSDK;
import com.sy.module_ad_switch_manager.AdShowHelper;
import com.zaltabex.libbasecoreui.user.UserInfo;
import com.zaltabex.libbasecoreui.user.UserInfoEntity;
import com.zaltabex.libbasecoreui.user.UserInfoUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Shared steps of the Robolectric tests. */
public final class TestSupport {
    private TestSupport() {
    }

    /** Runs the main looper, letting real time pass for network answers, until done holds (10 s at most). */
    public static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** The next activity the app started, or null. */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    public static String started() {
        Intent intent = nextStarted();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    public static String toast() {
        if (ShadowToast.getLatestToast() == null) return null;
        String text = ShadowToast.getTextOfLatestToast();
        return text != null ? text : ((TextView) ShadowToast.getLatestToast().getView()
                .findViewById(android.R.id.message)).getText().toString();
    }

    /** Sets a static field that has no reset of its own (state that outlives a test in this JVM). */
    public static void setStatic(Class<?> cls, String field, Object value) throws ReflectiveOperationException {
        Field f = cls.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    public static void setStatic(String cls, String field, Object value) throws ReflectiveOperationException {
        setStatic(Class.forName(cls), field, value);
    }

    /** ARouter initialises once a JVM and keeps the first test's application: start from this one's. */
    public static void routeFromThisApp() throws ReflectiveOperationException {
        setStatic("com.alibaba.android.arouter.launcher._ARouter", "mContext", RuntimeEnvironment.getApplication());
    }

    /** Puts the ad layers back as before init: no mode config, no fill, TopOn not set up, no clicks counted. */
    public static void resetAds() throws ReflectiveOperationException {
        AdShowHelper.setModeConfig(null);
        ATSDK.setTestFill(false);
        setStatic("com.sy.lib_topon_ad.TopOnAdKt", "adConfig", null);
        for (int i = 1; i <= 5; i++) setStatic(AdShowHelper.class, "clickCount" + i, 0);
    }

    /** A test's own call: stores a user, VIP or not. */
    public static void setVip(boolean vip) {
        UserInfoEntity entity = new UserInfoEntity();
        entity.userInfo = new UserInfo();
        entity.userInfo.vip = vip ? 1 : 0;
        UserInfoUtils.getInstance().saveUserInfo(entity);
    }
}
