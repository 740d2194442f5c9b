package com.cydalin.deyu.live.shadows;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import com.facebook.common.soloader.SoLoaderShim;

/**
 * Fresco's native libraries exist only on a phone: loading one does nothing on the host.
 */
@Implements(value = SoLoaderShim.class, isInAndroidSdk = false)
public class ShadowSoLoaderShim {
	@Implementation
	protected static void loadLibrary(String shortName) {
	}
}
