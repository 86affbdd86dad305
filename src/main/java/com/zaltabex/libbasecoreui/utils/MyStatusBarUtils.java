/*
 * Paints an activity's status bar with a colour string such as "#00FFFFFF"; the flag lets the
 * window draw that bar's background.
 */
package com.zaltabex.libbasecoreui.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.WindowManager;

public class MyStatusBarUtils {

    public static void setStatusBar(Activity activity, String colour) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(Color.parseColor(colour));
    }
}
