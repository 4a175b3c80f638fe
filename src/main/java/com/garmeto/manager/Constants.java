package com.garmeto.manager;

/**
 * 接口地址和第三方平台的id
 */
public class Constants {

    public static String baseUrl = "";

    public static String wx_appid = "YOUR_WX_APPID";

    public static String wx_secret = "YOUR_WX_SECRET";

    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    public static String getUrlBase() {
        return baseUrl;
    }
}
