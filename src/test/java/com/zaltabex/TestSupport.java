package com.zaltabex;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.zaltabex.libbasecoreui.user.UserInfo;
import com.zaltabex.libbasecoreui.user.UserInfoEntity;
import com.zaltabex.libbasecoreui.user.UserInfoUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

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

    /** A test's own call: stores a user, VIP or not. */
    public static void setVip(boolean vip) {
        UserInfoEntity entity = new UserInfoEntity();
        entity.userInfo = new UserInfo();
        entity.userInfo.vip = vip ? 1 : 0;
        UserInfoUtils.getInstance().saveUserInfo(entity);
    }
}
