/*
 * Gives implementing types a numeric id through getId.
 */
package com.prinorel.quando.model;

public interface Id {
  long getId();
}
