package com.alrenix.finance.api.model;

/**
 * Simple commission summary.
 */
public class FinanceRewardModel {
}
