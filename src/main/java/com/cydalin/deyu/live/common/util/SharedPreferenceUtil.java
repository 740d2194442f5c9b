/*
 * Wraps one private preferences file with typed getters and setters, and adds secret values that
 * are AES-GCM encrypted under an Android Keystore key before being stored as strings. setSecret
 * and getSecret share the stored format, IV then a colon then ciphertext, each in Base64 without
 * line breaks, and the key alias. So a secret is read back only through getSecret. Each setter
 * calls commit, so the write is persisted synchronously before it returns.
 */
package com.cydalin.deyu.live.common.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.text.TextUtils;
import android.util.Base64;

import java.security.Key;
import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.GCMParameterSpec;

/**
 * 本地保存的配置，所有数据存在同一个文件中（SharedPreferences由系统缓存）
 */
public class SharedPreferenceUtil {

	private static final String FILE_NAME = "deyulive_config";
	private static final String KEY_ALIAS = "deyulive_secret";
	private SharedPreferences sp;

	private SharedPreferenceUtil(Context context) {
		// Uses the application context so no activity is held; every instance opens the same file,
		// so separate instances see the same data.
		sp = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	public static SharedPreferenceUtil getInstance(Context context) {
		return new SharedPreferenceUtil(context);
	}

	public String getString(String key, String defValue) {
		return sp.getString(key, defValue);
	}

	/**
	 * value为null时删除该项
	 */
	public void setString(String key, String value) {
		sp.edit().putString(key, value).commit();
	}

	public int getInt(String key, int defValue) {
		return sp.getInt(key, defValue);
	}

	public void setInt(String key, int value) {
		sp.edit().putInt(key, value).commit();
	}

	/**
	 * Keeps value encrypted with an AES key held by the Android Keystore, never in plain text.
	 * An empty value, or a device before Android 6 (no Keystore AES keys), keeps nothing.
	 */
	public void setSecret(String key, String value) {
		String stored = "";
		// Any failure, including key creation, leaves stored empty, so the earlier value is
		// overwritten with an empty string rather than kept.
		if (!TextUtils.isEmpty(value) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			try {
				Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
				cipher.init(Cipher.ENCRYPT_MODE, secretKey());
				// The cipher picks a fresh IV on init, and decryption needs it, so it is stored
				// beside the ciphertext. Base64 output never contains a colon, so the colon can
				// split the two parts.
				stored = Base64.encodeToString(cipher.getIV(), Base64.NO_WRAP) + ":"
						+ Base64.encodeToString(cipher.doFinal(value.getBytes("UTF-8")), Base64.NO_WRAP);
			} catch (Exception e) {
				stored = "";
			}
		}
		setString(key, stored);
	}

	/**
	 * The value setSecret kept, or defValue when nothing can be read back.
	 */
	public String getSecret(String key, String defValue) {
		// An empty or missing entry splits to one element, and so does any other one-part text;
		// anything not in exactly two parts returns defValue.
		String[] parts = getString(key, "").split(":");
		if (parts.length != 2 || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return defValue;
		}
		try {
			Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
			// 128 is the GCM tag length in bits. A wrong key or altered data makes doFinal throw,
			// and the catch returns defValue.
			cipher.init(Cipher.DECRYPT_MODE, secretKey(), new GCMParameterSpec(128, Base64.decode(parts[0], Base64.NO_WRAP)));
			return new String(cipher.doFinal(Base64.decode(parts[1], Base64.NO_WRAP)), "UTF-8");
		} catch (Exception e) {
			return defValue;
		}
	}

	@TargetApi(Build.VERSION_CODES.M)
	private static Key secretKey() throws Exception {
		KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
		keyStore.load(null);
		// The key is created on first use for GCM with no padding, matching the cipher string;
		// later calls load the same alias.
		if (!keyStore.containsAlias(KEY_ALIAS)) {
			KeyGenerator generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
			generator.init(new KeyGenParameterSpec.Builder(KEY_ALIAS, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
					.setBlockModes(KeyProperties.BLOCK_MODE_GCM)
					.setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE).build());
			return generator.generateKey();
		}
		return keyStore.getKey(KEY_ALIAS, null);
	}
}
