package com.zaltabex.libbasecoreui.constants;

/**
 * App settings, filled by BaseApplication.onCreate from the resources and the package info.
 */
public class AppConfigInfo {
    public static String APP_NAME;
    public static String APP_COMPANY;
    public static String APPLICATION_ID;
    public static String CHANNEL;
    public static int VERSION_CODE;
    public static String VERSION_NAME;
    /**
     * "host:port" of the app server; requests go to "https://" + HTTP_HOST + "/".
     */
    public static String HTTP_HOST;
    public static String CUSTOMER_SERVICE;
    public static String TOPON_APP_KEY;
}
