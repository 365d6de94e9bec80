package com.alrenix.finance.api.model;

/**
 * Auto-reinvest base status.
 */
public class RebidStatus {
}
