/*
 * Gives implementing types a name through getName.
 */
package com.prinorel.quando.model;

public interface Name {
  String getName();
}
