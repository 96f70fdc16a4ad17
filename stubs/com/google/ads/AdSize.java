/*
 * Stand-in for the AdMob SDK's banner size (com.google.ads.AdSize), with the one size the app uses.
 */
package com.google.ads;

public class AdSize {
	public static final AdSize BANNER = new AdSize();
}
