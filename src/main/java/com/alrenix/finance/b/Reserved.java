/*
 * Empty public class with no fields, methods or state.
 */
package com.alrenix.finance.b;

public class Reserved {
}
