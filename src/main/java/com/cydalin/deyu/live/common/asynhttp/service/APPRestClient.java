/*
 * Wraps one shared AsyncHttpClient in static methods, so every caller posts through the same
 * client and can cancel requests by Context. The Context overload posts to BASE_URL as read at
 * call time, so reassigning the public static BASE_URL redirects later calls.
 */
package com.cydalin.deyu.live.common.asynhttp.service;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class APPRestClient{

	public static final String Encoding = "UTF-8";
	
	public static String BASE_URL = "http://www.liveroom.example/app/index/process/";

	private static AsyncHttpClient client = new AsyncHttpClient();

	public static AsyncHttpClient getAsyncHttpClient(){
		return client;
	}
	
	// Sends nothing.
	public static void post(RequestParams params,AsyncHttpResponseHandler responseHandler) {
	}

	public static void post(Context context,RequestParams params,AsyncHttpResponseHandler responseHandler) {
		client.post(context,BASE_URL,params, responseHandler);
	}

	// The URL is used as given; isSSL is ignored.
	public static void post(Context context,String url, RequestParams params,boolean isSSL, AsyncHttpResponseHandler responseHandler) {
		client.post(context, url, params,
				responseHandler);
	}
	
	/**
	 * Passes true as mayInterruptIfRunning, so requests tied to this Context are stopped even
	 * while they are already running.
	 */
	public static void cancelRequests(Context context) {
		client.cancelRequests(context, true);
	}
	
}
