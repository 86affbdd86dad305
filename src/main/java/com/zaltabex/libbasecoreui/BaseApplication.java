/*
 * Sets up the process at start-up. It publishes the application instance through a static getter
 * and copies the app's resource strings and package version into the static AppConfigInfo fields.
 * It then starts ARouter, registers its route groups by hand and registers the user-module
 * provider. AppConfigInfo is filled first because later readers depend on it: ApiClient builds its
 * base URL from HTTP_HOST, and ChannelUpload reads CHANNEL. Work that needs consent is kept in the
 * public initThirdSdk, which onCreate calls only when the stored privacyDialogIsShow flag is true.
 */
package com.zaltabex.libbasecoreui;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.routes.ARouter$$Group$$PermissionCenter;
import com.alibaba.android.arouter.routes.ARouter$$Group$$arouter;
import com.alibaba.android.arouter.routes.ARouter$$Group$$route;
import com.alibaba.android.arouter.routes.ARouter$$Group$$usermodule;
import com.blankj.utilcode.util.Utils;
import com.umeng.commonsdk.UMConfigure;
import com.zaltabex.lib_provider.ProviderManager;
import com.zaltabex.libbasecoreui.constants.AppConfigInfo;
import com.zaltabex.libbasecoreui.constants.ConfigConstants;
import com.zaltabex.libbasecoreui.upload.ChannelUpload;
import com.zaltabex.libbasecoreui.user.UserModuleProvider;
import com.zaltabex.libbasecoreui.utils.MmkvUtils;

import java.lang.reflect.Method;

public class BaseApplication extends Application {
    /**
     * Set in onCreate; getApplication returns null until then.
     */
    private static BaseApplication application;

    public static BaseApplication getApplication() {
        return application;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        // Utils.init has to run before any blankj helper, such as ToastUtils or ActivityUtils, is
        // used.
        Utils.init(this);
        AppConfigInfo.APP_NAME = getString(R.string.app_name);
        AppConfigInfo.APP_COMPANY = getString(R.string.app_company);
        AppConfigInfo.APPLICATION_ID = getPackageName();
        AppConfigInfo.CHANNEL = getString(R.string.app_channel);
        AppConfigInfo.HTTP_HOST = getString(R.string.http_host);
        AppConfigInfo.CUSTOMER_SERVICE = getString(R.string.customer_service);
        AppConfigInfo.TOPON_APP_KEY = getString(R.string.topon_app_key);
        try {
            // Flags 0 asks for the basic package info only; a NameNotFoundException for the app's
            // own package is rethrown unchecked, which ends start-up.
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            AppConfigInfo.VERSION_CODE = info.versionCode;
            AppConfigInfo.VERSION_NAME = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }

        ARouter.init(this);
        // Route discovery scans dex files, which a JVM does not have, so the generated groups are
        // registered here, and init's look-up of ARouter's own interceptor service is run again.
        ARouter.getInstance().addRouteGroup(new ARouter$$Group$$arouter());
        try {
            // afterInit is not public, hence getDeclaredMethod and setAccessible; the null
            // receiver passed to invoke means it is static.
            Method afterInit = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredMethod("afterInit");
            afterInit.setAccessible(true);
            afterInit.invoke(null);
            // addRouteGroup refuses a group named with capitals (its generated metas hold it lower-cased).
            LogisticsCenter.addRouteGroupDynamic("PermissionCenter", new ARouter$$Group$$PermissionCenter());
        } catch (ReflectiveOperationException e) {
            // Any reflective failure, such as a missing method, stops start-up rather than leaving
            // routing half set up.
            throw new IllegalStateException(e);
        }
        ARouter.getInstance().addRouteGroup(new ARouter$$Group$$route());
        ARouter.getInstance().addRouteGroup(new ARouter$$Group$$usermodule());

        // UserModuleProvider refreshes the stored user from the app server when its update method
        // is called.
        ProviderManager.getInstance().registerUserModuleProvider(new UserModuleProvider());

        // Collects nothing until init; the SDKs start only once consent is stored.
        UMConfigure.preInit(this, getString(R.string.umeng_app_key), AppConfigInfo.CHANNEL);
        // The flag defaults to false, so on a first start, before any consent is stored, none of
        // the consent-gated work runs.
        if (MmkvUtils.get(ConfigConstants.MMKVKEY.privacyDialogIsShow.name(), false)) {
            initThirdSdk();
        }
    }

    /**
     * Starts what needs the user's consent: the analytics SDK and the attribution upload.
     */
    public void initThirdSdk() {
        // The final empty string is the push secret argument of UMConfigure.init.
        UMConfigure.init(this, getString(R.string.umeng_app_key), AppConfigInfo.CHANNEL,
                UMConfigure.DEVICE_TYPE_PHONE, "");
        // Returns at once for any channel other than oppo or vivo.
        new ChannelUpload().start(this);
    }
}
