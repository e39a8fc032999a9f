package com.application.utils;

public class Flags {
	/**
	 * When false, app screens are shown with FLAG_SECURE, so screenshots and screen recording
	 * are blocked.
	 */
	public static final boolean ALLOW_SCREENSHOTS = false;
}
