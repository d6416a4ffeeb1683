/*
 * Callback that receives the exception a failed task produced.
 */
package com.prinorel.quando.async;

public interface OnError {
    public void error(Exception e);
}
