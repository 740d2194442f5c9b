// Stand-in for the share SDK's settings: a plain holder; no share client exists here.
package com.umeng.socialize;

public class Config {
	public static boolean IsToastTip = true;
}
