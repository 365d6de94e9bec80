package com.alrenix.finance.api.model;

/**
 * History earnings.
 */
public class ProfitSummary {
}
