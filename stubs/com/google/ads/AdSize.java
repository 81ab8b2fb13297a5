/*
 * Stand-in for the old AdMob SDK (com.google.ads), which no registry serves: the banner size.
 */
package com.google.ads;

public class AdSize {

	/**
	 * Has no dimensions; the library's BANNER is 320 by 50.
	 */
	public static final AdSize BANNER = new AdSize();
}
