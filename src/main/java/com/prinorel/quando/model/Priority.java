/*
 * Gives implementing types an integer priority through getPriority.
 */
package com.prinorel.quando.model;

public interface Priority {
  int getPriority();
}
