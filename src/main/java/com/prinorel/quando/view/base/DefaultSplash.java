/*
 * A class with no fields, constructors or methods of its own.
 */
package com.prinorel.quando.view.base;

public class DefaultSplash {
}
