package com.alrenix.finance.api.model;

/**
 * Withdraw fee rule.
 */
public class FinanceBjcgWithdrawFeeModel {
}
