/*
 * Operating systems the app distinguishes between.
 */
package com.prinorel.quando.config;

public enum OperatingSystem {

    Android,
    iOS

}
