/*
 * Marker interface: it declares no methods.
 */
package com.prinorel.quando.view.layout;

public interface ProgressDrawable {
}
