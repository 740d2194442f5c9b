/*
 * Throttles clicks across the app: isFastClick returns true within 3000 ms of the last accepted
 * click, and only accepted clicks reset the timestamp.
 */
package com.cydalin.deyu.live.common.util;

/**
 * 本工具类用于判断用户是否快速点击，快速点击时会执行重复操作
 *
 */
public class DoubleClickUtil {

    //上次点击的时间
    private static long lastClickTime;
    //点击事件的间隔时间
    private static final int CLICK_RATE = 3000;

    /**
     * 判断用户是否在短时间之内连续点击，必须两次点击时间间隔3000ms以上
     * @return
     */
    public static synchronized boolean isFastClick() {
        long time = System.currentTimeMillis();
        if ( time - lastClickTime < CLICK_RATE) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
