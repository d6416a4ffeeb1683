/*
 * Callback that receives a finished task's result of type T.
 */
package com.prinorel.quando.async;

public interface OnComplete<T> {
    public void completed(T t);
}
