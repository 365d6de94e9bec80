package com.obveren.core.http;

/**
 * One rule of ErrorConvertor: maps a failure to a result, or returns null to pass it on to the
 * next handler and then to the built-in rules.
 */
public interface ErrorHandler {

    /**
     * A non-null result ends the chain, so later handlers never see the failure.
     */
    ErrorConvertor.ErrorResult handle(Throwable throwable);
}
