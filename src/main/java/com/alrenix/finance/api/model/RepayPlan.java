package com.alrenix.finance.api.model;

/**
 * Calculator rates.
 */
public class RepayPlan {
}
