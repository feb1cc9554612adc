// Stand-in for the ad SDK's banner size (com.google.ads): only the BANNER constant that Principal uses.
package com.google.ads;

public class AdSize {
	/**
	 * This constant carries no width or height, unlike the SDK's BANNER, which is 320 by 50.
	 */
	public static final AdSize BANNER = new AdSize();
}
