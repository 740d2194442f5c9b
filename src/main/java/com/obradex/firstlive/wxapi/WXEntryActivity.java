package com.obradex.firstlive.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 *
 * 作用描述 微信分享页面类的继承需要，必须在安卓包名下自定义包“wxapi”放置此类
 *
 */
public class WXEntryActivity extends WXCallbackActivity {


}
