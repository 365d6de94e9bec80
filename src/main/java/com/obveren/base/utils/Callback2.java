/*
 * Declares a no-argument, no-result callback that implementers supply as an action.
 */
package com.obveren.base.utils;

public interface Callback2 {
    void onAction();
}
