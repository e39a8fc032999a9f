/*
 * Declares an empty interface; implementing it adds a type but no methods.
 */
package com.application.ui.view;

public interface Marker {
}
