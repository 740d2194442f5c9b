// Stand-in for the share SDK's entry point: no share client exists here, so no result comes back.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {
	private static final UMShareAPI API = new UMShareAPI();

	public static UMShareAPI get(Context context) {
		return API;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
