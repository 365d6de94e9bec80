package com.obveren.core.base;

/**
 * The page that started a flow (a fragment of the base hierarchy, or a {@link CancelCallback}
 * where a flow starts outside a page).
 */
public interface BaseHost {
}
