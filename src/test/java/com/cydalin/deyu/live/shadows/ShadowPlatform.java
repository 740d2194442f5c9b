package com.cydalin.deyu.live.shadows;

import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import okhttp3.internal.Platform;

/**
 * The host's Android carries conscrypt, so okhttp would pick its Android platform and fail to
 * find a trust manager: the plain JVM platform and the JDK's default trust manager serve instead.
 */
@Implements(value = Platform.class, isInAndroidSdk = false)
public class ShadowPlatform {
	@Implementation
	protected static Platform findPlatform() {
		return new Platform();
	}

	@Implementation
	protected X509TrustManager trustManager(SSLSocketFactory sslSocketFactory) {
		try {
			TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			factory.init((KeyStore) null);
			for (TrustManager manager : factory.getTrustManagers()) {
				if (manager instanceof X509TrustManager) {
					return (X509TrustManager) manager;
				}
			}
			return null;
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}
}
