package com.cydalin.deyu.live.common.asynhttp.service;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

/**
 * 接口返回处理：status为1时把整个返回解析成T交给onSuccess，其他status连同mgs交给onFailure；
 * 连接失败时错误码为-999。onFinish在两者之后都会执行。
 */
public abstract class APPResponseHandler<T> extends AsyncHttpResponseHandler {

	public static final int CODE_CONNECT_FAIL = -999;
	private static final int CODE_PARSE_FAIL = -1;

	private Class<T> clazz;

	public APPResponseHandler(Class<T> clazz, Context context) {
		this.clazz = clazz;
	}

	public abstract void onSuccess(T result);

	public abstract void onFailure(int errorCode, String errorMsg);

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		int status;
		String msg;
		T result = null;
		try {
			String body = new String(responseBody, getCharset());
			JsonObject json = new JsonParser().parse(body).getAsJsonObject();
			status = json.get(ServiceResult.Key_Code).getAsInt();
			JsonElement mgs = json.get(ServiceResult.Key_Message);
			msg = (mgs == null || mgs.isJsonNull()) ? "" : mgs.getAsString();
			if (status == ServiceResult.CODE_SUCCESS) {
				result = new Gson().fromJson(json, clazz);
			}
		} catch (Exception e) {
			onFailure(CODE_PARSE_FAIL, "数据解析失败！");
			return;
		}
		if (status == ServiceResult.CODE_SUCCESS) {
			onSuccess(result);
		} else {
			onFailure(status, msg);
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		onFailure(CODE_CONNECT_FAIL, "服务器连接失败！");
	}
}
