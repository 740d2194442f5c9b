/*
 * Listens for connectivity broadcasts and checks the mobile and Wi-Fi networks. When the top
 * activity from ActivityCollector is a StudioActivity, it calls hideNet if neither network is
 * connected, or remindWifi if only mobile data is connected.
 */
package com.cydalin.deyu.live.common.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.cydalin.deyu.live.studio.StudioActivity;

public class ConnectionChangeReceiver extends BroadcastReceiver  {
    public ConnectionChangeReceiver() {
    }

    @Override
    public void onReceive( Context context,  Intent intent) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        /**
         * 没有网络连接时通知直播页面；仅使用移动网络时提醒用户切换Wifi
         */
        if ((mobNetInfo == null || !mobNetInfo.isConnected()) && (wifiNetInfo == null || !wifiNetInfo.isConnected())) {
            // The top activity is matched by its exact class string, so a subclass of
            // StudioActivity never matches, and the cast below relies on this check.
            if (ActivityCollector.getTopActivity().getClass().toString().equals("class com.cydalin.deyu.live.studio.StudioActivity")) {
                ((StudioActivity)ActivityCollector.getTopActivity()).hideNet();
            }
        } else {
            // When both networks are connected, nothing is called.
            if (mobNetInfo != null && mobNetInfo.isConnected() && (wifiNetInfo == null || !wifiNetInfo.isConnected())) {// 当前使用2G/3G网络，提醒Wifi
                if (ActivityCollector.getTopActivity().getClass().toString().equals("class com.cydalin.deyu.live.studio.StudioActivity")) {
                    ((StudioActivity)ActivityCollector.getTopActivity()).remindWifi();
                }
            }
        }
    }
}
