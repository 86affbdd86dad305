/*
 * Starts an activity by class from the given context using a plain explicit intent; the about-us
 * shortcut goes through the same helper.
 */
package com.zaltabex.libbasecoreui.utils;

import android.content.Context;
import android.content.Intent;

import com.zaltabex.libbasecoreui.ui.AboutUsActivity;

public class JumpActivityUtils {

    public static void goAboutUsActivity(Context context) {
        goNormalActivity(context, AboutUsActivity.class);
    }

    public static void goNormalActivity(Context context, Class<?> clazz) {
        context.startActivity(new Intent(context, clazz));
    }
}
