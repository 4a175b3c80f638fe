/*
 * Holds the API base address, which setBaseUrl can change at runtime, the third-party platform
 * ids, and the fixed star-sign and zodiac lists. Filters send list indices, so the order of those
 * lists must not change.
 */
package com.garmeto.manager;

import java.util.Arrays;
import java.util.List;

/**
 * 接口地址和第三方平台的id
 */
public class Constants {

    public static String baseUrl = "https://api.dating-app.example/app/";

    public static String wx_appid = "YOUR_WX_APPID";

    public static String wx_secret = "YOUR_WX_SECRET";

    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    public static String getUrlBase() {
        return baseUrl;
    }

    /**
     * 筛选的星座和属相；筛选条件传的是列表下标
     */
    public static final List<String> STAR_LIST = Arrays.asList("白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座",
            "天秤座", "天蝎座", "射手座", "摩羯座", "水瓶座", "双鱼座");

    public static final List<String> ZODIAC_LIST = Arrays.asList("鼠", "牛", "虎", "兔", "龙", "蛇", "马", "羊", "猴", "鸡", "狗", "猪");
}
