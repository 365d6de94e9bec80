/*
 * Handles a caught throwable; by default prints its stack trace, and implementations may rethrow.
 */
package com.obveren.core.utils.exception;

public interface ExceptionHandler {
    default void handle(Throwable throwable) throws Throwable {
        throwable.printStackTrace();
    }
}
