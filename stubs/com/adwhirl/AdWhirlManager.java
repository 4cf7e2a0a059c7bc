// Stand-in for the AdWhirl ad service's manager, which is not rebuilt here: no configuration is fetched.
package com.adwhirl;

public class AdWhirlManager {

	/**
	 * Ignored here; AdWhirl uses it as the fetched configuration's lifetime.
	 */
	public static void setConfigExpireTimeout(long timeout) {
	}
}
