package com.application.utils;

/**
 * How long a crouton banner stays on screen.
 */
public class BannerConfiguration {
	/**
	 * Shows a banner for 3 seconds.
	 */
	public static final BannerConfiguration DEFAULT_CONFIG = new BannerConfiguration(3000);

	final int durationInMilliseconds;

	private BannerConfiguration(int durationInMilliseconds) {
		this.durationInMilliseconds = durationInMilliseconds;
	}

	@Override
	public String toString() {
		return "BannerConfiguration{durationInMilliseconds=" + durationInMilliseconds + "}";
	}
}
