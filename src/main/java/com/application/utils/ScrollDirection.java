/*
 * Three states of scroll movement: stopped, moving up, or moving down.
 */
package com.application.utils;

public enum ScrollDirection {
	STOP, UP, DOWN;
}
