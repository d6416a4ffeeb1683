/*
 * Contract for a unit of work that returns a result of type T.
 */
package com.prinorel.quando.async;

public interface Executable<T> {
    T execute();
}
