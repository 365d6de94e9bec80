package com.obveren.core.base;

/**
 * Host for flows started outside a page: it holds nothing and does nothing.
 */
public class CancelCallback implements BaseHost {
}
